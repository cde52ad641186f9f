// Stand-in: part of the pf4j plugin in stubs/plugin that stands in for the real readers, engines and writers (see README).
package stubplugin;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.uima.cas.CAS;
import org.pf4j.Extension;

import bribeVel.CoreferenceUtil;
import extensionpoints.KallimachosDocumentWriter;
import mimetypes.KallimachosPipelineMimeTypes;
import util.KallimachosCASUtil;

/**
 * Stand-in writer: each CAS as "<FileName>.xmi" in the folder that "<id>.output" names.
 */
@Extension
public class XmiWriter implements KallimachosDocumentWriter {
    private File folder;

    @Override
    public void initialize(Properties config) {
        folder = new File(config.getProperty(getId() + ".output", "."));
    }

    @Override
    public void write(CAS document) {
        folder.mkdirs();
        String fileName = new KallimachosCASUtil(document).createDocumentMetadata().getFileName();
        CoreferenceUtil.writeToFile(document, new File(folder, fileName + ".xmi"));
    }

    @Override
    public String getId() {
        return "stub.xmi";
    }

    @Override
    public String getName() {
        return "XMI writer (stand-in)";
    }

    @Override
    public List<String> getSupportedMimeTypes() {
        return Collections.singletonList(KallimachosPipelineMimeTypes.MIME_TYPE_TEXT);
    }
}
