package extensionpoints;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import mimetypes.KallimachosPipelineMimeTypes;

import org.apache.uima.cas.CAS;
import org.pf4j.ExtensionPoint;

/**
 * Interface to all annotators/AEs plugged into the kallimachos pipeline.
 */
public interface KallimachosEngine extends ExtensionPoint {

    /**
     * Initialize this kall engine. This method is called before processing any document.
     * @param config: Configuration data (can be null for default usage).
     */
    void initialize(Properties config);


    /**
     * If the first annotator in the pipeline AE hierarchy is a splitting instance, return true here to switch pipeline processing to
     * SplitProcessing mode and implement #{@link #split(CAS)} instead of #process(CAS).
     * @return true, if this engine is a splitting pipeline start.
     */
    default boolean isSplitter() { return false; }


    /**
     * If a pipeline starts with a document splitting annotator/AE, it should implement #isSplitter to return true for
     * SplitProcessing mode. In SplitProcessing mode this method should return a CAS for each Document contained in the given inCAS.
     * @param inCAS: input CAS with view for each contained document.
     * @return List of CASes for each document contained in inCAS.
     */
    default List<CAS> split(CAS inCAS) {
        // Non-splitting engines return the input CAS unchanged as the only element. The list from
        // Collections.singletonList is immutable, so callers must copy it before adding or
        // removing CASes.
        return Collections.singletonList(inCAS);
    }


    /**
     * Engine call method. Can be called multiple times at pipeline execution. Every call holds the contents of a CAS holding only SOFA slots for annotators requiring Documents.
     * Depending on the engine's configuration, it might only have one or no documents assigned at all (if all previous annotators in the pipeline were doc-free).
     * @param sourceCAS: CAS containing processed document view
     */
    void process(CAS sourceCAS);

    /**
     * Called at the end of pipeline processing to finish any remaining work (i.e., flush file caches or finish log lines).
     */
    void processComplete();

    /**
     * Called after processing every document by process. Here, an engine can finish work regarding a processed document (i.e., write mapped results to typesystem).
     * @param sourceCAS: CAS before processing
     */
    void documentComplete(CAS sourceCAS);


    /**
     * Annotators have to provide a list of annotations required for processing. Names need to be valid type names on a CAS.
     * @return a list of annotations names required for this engine to run
     */
    List<String> getRequiredAnnotations(Properties config);


    /**
     * Annotators can provide a list of optional annotations.
     * @return a list of annotation names that can have an effect on an engine's output.
     */
    default List<String> getOptionalAnnotations() {
        // By default an engine declares no optional annotations. The shared empty list is
        // immutable, so overriding engines must return their own list rather than add to this one.
        return Collections.emptyList();
    }

    /**
     * Annotators have to provide a list of annotations produced by them. Names need to be valid type names on a CAS.
     * @return a list of annotation names produced by this engine.
     */
    List<String> getProducedAnnotations(Properties config);

    /**
     * Get the engine'a unique ID.
     *
     * @return: Unique ID String
     */
    String getId();

    /**
     * Get the engine'a name.
     *
     * @return: Engine name String
     */
    String getName();


    /**
     * Annotators can provide a list of recognized mime types for associated input documents. 'text' is used for textual document types.
     * @return List of mime type Strings for this KallimachosEngine.
     */
    default List<String> getSupportedMimeTypes() {
        // By default an engine accepts only the plain "text" mime type. Engines working on JPG or
        // PNG images or on PDF documents must override this to list those types. The returned
        // single-element list is immutable.
        return Collections.singletonList(KallimachosPipelineMimeTypes.MIME_TYPE_TEXT);
    }


    /**
     * Set parent pipeline after initializing the rest of the directives.
     * @param pipeline: The calling pipeline.
     */
    default void setPipeline(IKallimachosPipeline pipeline) {
    }

}
