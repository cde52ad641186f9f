package mimetypes;

/**
 * Basic Mime Types currently relevant for the pipeline and readers.
 */
public interface KallimachosPipelineMimeTypes {

    /**
     * Annotators being able to process text can work on this mime type.
     */
    String MIME_TYPE_TEXT = "text";

    /**
     * Annotators processing JPG images can work on this mime type.
     */
    String MIME_TYPE_IMAGE_JPG = "image/jpeg";

    /**
     * Annotators processing PNG images can work on this mime type.
     */
    String MIME_TYPE_IMAGE_PNG = "image/png";

    /**
     * Mime type for Kallimachos PDF documents.
     */
    String MIME_TYPE_KALLIMACHOS_PDF = "kallimachos/pdf";

    /**
     * This mime type is used to detect PDF files.
     */
    String APPLICATION_PDF = "application/pdf";
}
