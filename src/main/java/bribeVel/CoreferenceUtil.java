/*
 * Creates CASes from the default type system supplied by CoreferenceResourceResolver, fills them
 * from XMI or plain-text input, and writes them back as XMI. It also groups named-entity
 * annotations by their ID feature into Entity clusters. Errors are printed instead of thrown, so a
 * caller can get back a null CAS, or a CAS that was left empty. Annotation access goes through
 * Util_impl, which is built from either a CAS or an annotation.
 */
package bribeVel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.impl.XmiCasDeserializer;
import org.apache.uima.cas.impl.XmiCasSerializer;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.metadata.TypeSystemDescription;
import org.apache.uima.util.CasCreationUtils;
import org.xml.sax.SAXException;

import milazo.Util_impl;

public class CoreferenceUtil {

    /**
     * Returns null after printing the stack trace if the CAS cannot be created; the callers in
     * this file use the result without checking it.
     */
    public static CAS createEmptyCAS(){
        TypeSystemDescription tsds = CoreferenceResourceResolver.getDefaultTypesystemDescription();
        CAS cas = null;
        try {
            cas = CasCreationUtils.createCas(tsds,null,null);
        } catch (ResourceInitializationException e) {
            e.printStackTrace();
        }
        return cas;
    }
    /**
     * A failure while merging the type systems is thrown to the caller, but a failure while
     * creating the CAS yields null.
     */
    public static CAS createEmptyCAS(TypeSystemDescription extraTS) throws ResourceInitializationException {
        TypeSystemDescription tsds = CoreferenceResourceResolver.getDefaultTypesystemDescription();
        TypeSystemDescription typeSystemDescription = CasCreationUtils.mergeTypeSystems(Arrays.asList(tsds, extraTS));

        CAS cas = null;
        try {
            cas = CasCreationUtils.createCas(typeSystemDescription,null,null);
        } catch (ResourceInitializationException e) {
            e.printStackTrace();
        }
        return cas;
    }

    /**
     * The suffix test is case-sensitive. ".xmi" fills the CAS with its annotations, and ".txt"
     * becomes the whole UTF-8 document text with no annotations. Any other name, such as
     * "doc.XMI", only prints a message, and the empty CAS is returned.
     */
    public static CAS createCASAndDeserialize(File data){
        CAS cas = CoreferenceUtil.createEmptyCAS();

        if (data.getName().endsWith(".xmi")) {
            System.out.println("Deserialize: " + data);
            try (FileInputStream in = new FileInputStream(data)) {
                XmiCasDeserializer.deserialize(in, cas);
            } catch (SAXException | IOException e) {
                e.printStackTrace();
            }
        } else if (data.getName().endsWith(".txt")) {
            try {
                String content = FileUtils.readFileToString(data, "UTF-8");
                cas.setDocumentText(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            System.out.println("Unknown format: "+data.getName());
        }

        return cas;
    }

    /**
     * The stream is always treated as XMI, and this method does not close it, so the caller keeps
     * ownership.
     */
    public static CAS createCASAndDeserialize(InputStream is){
        CAS cas = CoreferenceUtil.createEmptyCAS();

        try {
            XmiCasDeserializer.deserialize(is, cas);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }

        return cas;
    }

    public static void writeToFile(CAS cas, File fileTo){
        // Write failures are only printed, so a caller cannot tell whether the file was written.
        try (FileOutputStream aStream = new FileOutputStream(fileTo)) {
            XmiCasSerializer.serialize(cas, aStream);
            aStream.flush();
            aStream.close();

        } catch (FileNotFoundException | SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeToFile(CAS cas, File folder, String fileName){
        // The target path joins the folder's absolute path and fileName with the platform
        // separator.
        try (FileOutputStream aStream = new FileOutputStream(new File(folder.getAbsolutePath() + File.separator + fileName))) {
            XmiCasSerializer.serialize(cas, aStream);
            aStream.flush();
            aStream.close();

        } catch (FileNotFoundException | SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static AnnotationFS getHeadAnno(AnnotationFS anno){
        return new Util_impl(anno).getHeadAnno(anno);
    }

    /**
     * Collects every annotation of the named-entity type and keys it by the string value of its ID
     * feature. Annotations that share an ID become one Entity, so this gives one Entity per
     * distinct ID.
     */
    public static List<Entity> groupEntities(CAS cas){
        Util_impl util = new Util_impl(cas);
        Map<String, List<AnnotationFS>> idMap = new HashMap<>();
        for (Iterator iterator = cas.getAnnotationIndex(util.getNamedEntityType()).iterator(); iterator
                .hasNext();) {
            AnnotationFS ne = (AnnotationFS) iterator.next();

            String id = ne.getFeatureValueAsString(util.getNEId());
            if(idMap.containsKey(id)){
                idMap.get(id).add(ne);
            }
            else{
                ArrayList<AnnotationFS> list = new ArrayList<>();
                list.add(ne);
                idMap.put(id, list);
            }
        }
        List<Entity> collect = idMap.entrySet().stream().map(entry -> new Entity(entry.getKey(), entry.getValue())).collect(Collectors.toList());
        // Sorts in descending order of size: for clusters of 5 and 2 references, 2 - 5 = -3 puts
        // the 5 first. Ties keep the HashMap's arbitrary order.
        collect.sort((e1, e2) -> e2.getFrequency() - e1.getFrequency());
        return collect;

    }
}
