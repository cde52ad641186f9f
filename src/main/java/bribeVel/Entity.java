/*
 * Represents one coreference cluster: the References whose annotations share an ID. Equality and
 * hashing depend on the ID alone, so two Entities with the same ID are equal whatever their
 * references. Name and appellative tests rely on the prefix of each Reference's named-entity type.
 * getBestName prefers a name, then an appellative, then a fixed fallback string.
 */
package bribeVel;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.uima.cas.text.AnnotationFS;

public class Entity {
    private List<Reference> references;
    private String id;

    public Entity(String id, List<AnnotationFS> annos){
        this.id = id;
        // Wraps each annotation in a Reference, keeping the order of the given list.
        references = annos.stream().map(a -> new Reference(a)).collect(Collectors.toList());
    }

    public void addReference(Reference other){
        references.add(other);
    }

    public void addReference(AnnotationFS other){
        references.add(new Reference(other));
    }

    /**
     * Builds a new filtered list on each call, so changes to it do not reach this entity.
     */
    public List<Reference> getNames(){
        return references.stream().filter(r -> r.isName()).collect(Collectors.toList());
    }

    /**
     * Returns the live list, so references added through it also raise getFrequency.
     */
    public List<Reference> getReferences() {
        return references;
    }

    public List<AnnotationFS> getAnnotations() {
        return getReferences().stream().map(r -> r.getAnno()).collect(Collectors.toList());
    }

    public void setReferences(List<Reference> references) {
        this.references = references;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Counts every reference, including repeated mentions of the same text; groupEntities sorts
     * clusters by this value.
     */
    public int getFrequency(){
        return references.size();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id feeds the hash. Calling setId on an Entity held in a hash-based set or map key
        // changes its hash while it is stored there.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Entity other = (Entity) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ID: "+id+"\n");
        sb.append("Clustersize: "+references.size()+"\n");
        sb.append("Appearances:"+"\n");
        // Groups mentions by covered text, so mentions "Anna", "Anna" and "sie" give the lines
        // "Anna\t2" and "sie\t1", in HashMap order.
        Map<String, List<AnnotationFS>> collect = references.stream().map(r -> r.getAnno()).collect(Collectors.groupingBy(AnnotationFS::getCoveredText));
        for (String s: collect.keySet()) {
            sb.append(s).append("\t").append(collect.get(s).size()).append("\n");
        }

        return sb.toString();
    }

    /**
     * Like getNames, goes by Reference.isName: any type that starts with "core".
     */
    public boolean hasName() {
        return references.stream().anyMatch(r -> r.isName());
    }

    public boolean hasAppellative(){
        // Uses the same case-insensitive "app" prefix test as Reference.isAppellativ.
        return references.stream().anyMatch(r -> r.getNEType().toLowerCase().startsWith("app"));
    }

    /**
     * Returns the covered text of the first name in list order, or else of the first appellative,
     * or else the literal string "NULL" rather than null.
     */
    public String getBestName(){
        for (Reference r : references) {
            if(r.isName()){
                return r.getAnno().getCoveredText();
            }
        }
        for (Reference r : references) {
            if(r.isAppellativ()){
                return r.getAnno().getCoveredText();
            }
        }

        return "NULL";
    }
}
