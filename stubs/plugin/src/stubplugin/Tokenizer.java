// Stand-in: part of the pf4j plugin in stubs/plugin that stands in for the real readers, engines and writers (see README).
package stubplugin;

import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.util.CasUtil;
import org.pf4j.Extension;

import extensionpoints.KallimachosEngine;
import util.KallimachosTypesystemConstantsKt;

/**
 * Stand-in engine: one POS annotation per word or punctuation mark inside each Sentence.
 */
@Extension(ordinal = 2)
public class Tokenizer implements KallimachosEngine {
    private static final Pattern TOKEN = Pattern.compile("\\w+|[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void initialize(Properties config) {
    }

    @Override
    public void process(CAS cas) {
        Type posType = cas.getTypeSystem().getType(KallimachosTypesystemConstantsKt.TOKEN_TYPE);
        for (AnnotationFS sentence : CasUtil.select(cas, cas.getTypeSystem().getType(KallimachosTypesystemConstantsKt.SENT_TYPE))) {
            Matcher matcher = TOKEN.matcher(sentence.getCoveredText());
            while (matcher.find()) {
                cas.addFsToIndexes(cas.createAnnotation(posType, sentence.getBegin() + matcher.start(), sentence.getBegin() + matcher.end()));
            }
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
        return Collections.singletonList(KallimachosTypesystemConstantsKt.SENT_TYPE);
    }

    @Override
    public List<String> getProducedAnnotations(Properties config) {
        return Collections.singletonList(KallimachosTypesystemConstantsKt.TOKEN_TYPE);
    }

    @Override
    public String getId() {
        return "stub.tokens";
    }

    @Override
    public String getName() {
        return "Tokenizer (stand-in)";
    }
}
