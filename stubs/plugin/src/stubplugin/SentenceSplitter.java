// Stand-in: part of the pf4j plugin in stubs/plugin that stands in for the real readers, engines and writers (see README).
package stubplugin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.uima.cas.CAS;
import org.pf4j.Extension;

import extensionpoints.KallimachosEngine;
import util.KallimachosTypesystemConstantsKt;

/**
 * Stand-in engine: a Sentence annotation for each run of text up to ".", "!" or "?" before white
 * space, unless the word there is in the abbreviation list that "<id>.abbreviations" names.
 */
@Extension(ordinal = 1)
public class SentenceSplitter implements KallimachosEngine {
    private static final Pattern SENTENCE = Pattern.compile("\\S.*?(?:[.!?](?=\\s|$)|$)", Pattern.DOTALL);
    private final Set<String> abbreviations = new HashSet<>();

    @Override
    public void initialize(Properties config) {
        String file = config.getProperty(getId() + ".abbreviations");
        if (file != null) {
            try {
                abbreviations.addAll(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Can not read the abbreviations " + file, e);
            }
        }
    }

    @Override
    public void process(CAS cas) {
        String text = cas.getDocumentText();
        if (text == null || text.isBlank()) {
            throw new IllegalStateException("The document has no text");
        }
        Matcher matcher = SENTENCE.matcher(text);
        int begin = -1;
        while (matcher.find()) {
            if (begin < 0) {
                begin = matcher.start();
            }
            String[] words = matcher.group().split("\\s+");
            if (matcher.end() < text.length() && abbreviations.contains(words[words.length - 1])) {
                continue;
            }
            cas.addFsToIndexes(cas.createAnnotation(cas.getTypeSystem().getType(KallimachosTypesystemConstantsKt.SENT_TYPE), begin, matcher.end()));
            begin = -1;
        }
    }

    @Override
    public void processComplete() {
    }

    @Override
    public void documentComplete(CAS sourceCAS) {
    }

    @Override
    public List<String> getRequiredAnnotations(Properties config) {
        return Collections.emptyList();
    }

    @Override
    public List<String> getProducedAnnotations(Properties config) {
        return Collections.singletonList(KallimachosTypesystemConstantsKt.SENT_TYPE);
    }

    @Override
    public String getId() {
        return "stub.sentences";
    }

    @Override
    public String getName() {
        return "Sentence splitter (stand-in)";
    }
}
