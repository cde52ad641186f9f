package extensionpoints;

import java.util.Iterator;
import java.util.Properties;

import org.apache.uima.cas.CAS;
import org.pf4j.ExtensionPoint;

/**
 * Every class implementing this interface can be used as document reader for the KallimachosPipeline.
 */
public interface KallimachosDocumentReader extends ExtensionPoint {

    /**
     * Initialize this reader. This method is called after creating an instance.
     * @param config: Configuration data (can be null for default usage).
     */
    void initialize(Properties config);


    /**
     * Get all readable documents from root path as iterator of CAS objects containing document contents and meta data.
     * @return Iterator over CASes.
     */
    Iterator<CAS> getDocuments();

    /**
     * A reader has to check, whether a given path should be handled by this reader.
     *
     * @param rootFile: File location to be checked
     * @return True, if file should be read by this reader.
     */
    boolean canRead(String rootFile);

    /**
     * Create a CAS from given root file.
     *
     * @param rootFile: File location
     * @return: CAS or null, if file is not supported
     */
    CAS toCAS(String rootFile);

    /**
     * Get the reader'a unique ID.
     *
     * @return: Unique ID String
     */
    String getId();

    /**
     * Get the reader'a name.
     *
     * @return: Reader name String
     */
    String getName();
}
