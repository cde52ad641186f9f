package util

import extensions.uima.getType
import java.io.File
import java.io.FileInputStream
import org.apache.uima.cas.CAS
import org.apache.uima.cas.impl.XmiCasDeserializer
import org.apache.uima.cas.text.AnnotationFS
import org.apache.uima.fit.factory.TypeSystemDescriptionFactory
import org.apache.uima.jcas.cas.TOP
import org.apache.uima.util.CasCreationUtils
import util.documentstruct.CharacterReference
import util.documentstruct.DocumentMetadata
import util.documentstruct.Entity
import util.documentstruct.Paragraph
import util.documentstruct.Sentence
import util.documentstruct.Token

/**
 * Abstraction layer for accessing Kallimachos-specific UIMA CAS entities.
 */

class KallimachosCASUtil(val cas: CAS) {

	companion object {
		/**
		 * Creates a CAS instance off a set of provided typesystem descriptions i.e. XML files
		 */
		fun createCAS(vararg pathsToTs: String): CAS {
			// File.toURI gives an absolute file URI, so relative paths resolve against the working
			// directory.
			val typesystemDescriptions = pathsToTs.map { TypeSystemDescriptionFactory.createTypeSystemDescriptionFromPath(File(it).toURI().toString())}
			// Merged into one description so a single CAS can hold types from every given file.
			val mergedTypeSystem = CasCreationUtils.mergeTypeSystems(typesystemDescriptions)
			// Without type priorities or extra index definitions, only the default indexes exist.
			return CasCreationUtils.createCas(mergedTypeSystem, null, null)
		}
	}
	
	/**
	 * Deserialize XMI file to inner CAS instance.
	 */
	fun deserialize(pathToXmi: String) {
		
			// The stream is closed even if deserialization throws; the CAS type system must
			// already cover the XMI's types.
			FileInputStream(File(pathToXmi)).use {
				XmiCasDeserializer.deserialize(it, cas)
			}
	}
    /**
     * Sentence annotations currently present in this CAS.
     */
    fun sentences(): List<Sentence> =
        cas.getAnnotationIndex<AnnotationFS>(cas.getType(SENT_TYPE)).toList().map { Sentence(it) }
   
    /**
     * Token annotations currently present in this CAS.
     */
    fun tokens(): List<Token> =
        cas.getAnnotationIndex<AnnotationFS>(cas.getType(TOKEN_TYPE)).toList().map { Token(it) }
    
    /**
     * Character reference annotations currently present in this CAS.
     */
    fun characterReferences(): List<CharacterReference> =
    	cas.getAnnotationIndex<AnnotationFS>(cas.getType(CHARACTER_REFERENCE_TYPE)).toList().map { CharacterReference(it) }
    
    /**
     * Entities composed of character references with coinciding 'ID's.
     */
    fun entities(): List<Entity> {
    	// References sharing a gold ID form one entity; groups keep the order in which each ID
    	// first appears.
    	return characterReferences().groupBy { it.goldID() }.values.map { Entity(it) }
    }
    
    /**
     * Paragraph annotations currently present in this CAS.
     */
    fun paragraphs(): List<Paragraph> =
    	cas.getAnnotationIndex<AnnotationFS>(cas.getType(PARAGRAPH_TYPE)).toList().map { Paragraph(it) }
    
    /**
     * Document metadata annotation currently present in this CAS, or null if there is none.
     */
    fun documentMetadata(): DocumentMetadata? {
    	val type = cas.getType(DOCUMENT_METADATA_TYPE)
		// Metadata is read from all indexed feature structures, not from the annotation index.
		val index = cas.getIndexedFSs<TOP>(type)
		// Zero instances gives null; more than one is rejected.
		if (index.size > 1) throw IllegalStateException("There may not be more than one FS of Type $DOCUMENT_METADATA_TYPE (there are currently ${index.size})!")
		return index.firstOrNull()?.let { DocumentMetadata(it) }
    }
   
	/**
	 * Document metadata annotation currently present in this CAS or a new one.
	 */
	fun createDocumentMetadata(): DocumentMetadata {
		val type = cas.getType(DOCUMENT_METADATA_TYPE)
		val index = cas.getIndexedFSs<TOP>(type)
		if (index.size > 1) throw IllegalStateException("There may not be more than one FS of Type $DOCUMENT_METADATA_TYPE (there are currently ${index.size})!")
    	// An existing instance is reused, so repeated calls never create a second one, which
    	// documentMetadata would reject.
    	if (index.size == 1) return DocumentMetadata(index.first())
    	else {
    		val fs = cas.createFS<TOP>(type)
    		// Indexing the new structure makes later getIndexedFSs lookups find it.
    		cas.addFsToIndexes(fs)
    		return DocumentMetadata(fs)
    	} 
	}
}
