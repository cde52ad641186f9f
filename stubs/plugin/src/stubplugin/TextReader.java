// Stand-in: part of the pf4j plugin in stubs/plugin that stands in for the real readers, engines and writers (see README).
package stubplugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

import org.apache.uima.cas.CAS;
import org.pf4j.Extension;

import bribeVel.CoreferenceUtil;
import extensionpoints.KallimachosDocumentReader;
import mimetypes.KallimachosPipelineMimeTypes;
import util.KallimachosCASUtil;
import util.documentstruct.DocumentMetadata;

/**
 * Stand-in reader: one CAS per .txt file of the folder that "<id>.input" names.
 */
@Extension
public class TextReader implements KallimachosDocumentReader {
    private File folder;

    @Override
    public void initialize(Properties config) {
        folder = new File(config.getProperty(getId() + ".input", "."));
    }

    @Override
    public Iterator<CAS> getDocuments() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".txt"));
        return Arrays.stream(files == null ? new File[0] : files).sorted().map(f -> toCAS(f.getPath())).iterator();
    }

    @Override
    public boolean canRead(String rootFile) {
        return rootFile.endsWith(".txt") && new File(rootFile).isFile();
    }

    @Override
    public CAS toCAS(String rootFile) {
        if (!canRead(rootFile)) {
            return null;
        }
        File file = new File(rootFile);
        CAS cas = CoreferenceUtil.createEmptyCAS();
        try {
            cas.setSofaDataString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), KallimachosPipelineMimeTypes.MIME_TYPE_TEXT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DocumentMetadata metadata = new KallimachosCASUtil(cas).createDocumentMetadata();
        metadata.setFileName(file.getName().substring(0, file.getName().length() - ".txt".length()));
        metadata.setFileFormat("txt");
        return cas;
    }

    @Override
    public String getId() {
        return "stub.reader";
    }

    @Override
    public String getName() {
        return "Text reader (stand-in)";
    }
}
