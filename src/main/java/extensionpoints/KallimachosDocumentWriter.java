package extensionpoints;

import java.util.List;
import java.util.Properties;

import org.apache.uima.cas.CAS;
import org.pf4j.ExtensionPoint;

/**
 * Every class implementing this interface can be used as document writer for the KallimachosPipeline.
 */
public interface KallimachosDocumentWriter extends ExtensionPoint {

    /**
     * Initialize this document writer. This method is called after creating an instance.
     * @param config: Configuration data (can be null for default usage).
     */
    void initialize(Properties config);

    /**
     * Writes a given document to a new file. The output file name and path are included in the input CAS.
     * @param document: CAS containing document and meta data to write
     */
    void write(CAS document);

    /**
     * Get the writer'a unique ID.
     *
     * @return: Unique ID String
     */
    String getId();

    /**
     * Get the writer'a name.
     *
     * @return: Writer name String
     */
    String getName();


    /**
     * Get all Mime-Types writeable by this document writer.
     * @return List of mime types.
     */
    List<String> getSupportedMimeTypes();
}
