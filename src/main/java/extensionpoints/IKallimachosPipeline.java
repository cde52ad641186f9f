package extensionpoints;

import java.io.File;

import org.apache.uima.cas.CAS;

/**
 * Restricted interface to KallimachosPipeline to hide most of its methods.
 *
 */
public interface IKallimachosPipeline {
    /**
     * run the pipeline
     */
    void execute();

    /**
     * read file contents into a CAS
     * @param file: file to read
     * @return filled CAS representing given file
     */
    CAS readFileToCAS(File file);
}
