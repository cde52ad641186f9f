/*
 * Wraps one annotation and reads its ID and named-entity type features on each call, through a
 * Util_impl built from the annotation's CAS.
 */
package bribeVel;

import org.apache.uima.cas.text.AnnotationFS;

import milazo.Util_impl;

public class Reference {
    private AnnotationFS anno;

    public Reference(AnnotationFS anno){
        this.anno = anno;
    }

    public String getID(){
        return anno.getFeatureValueAsString(new Util_impl(anno.getCAS()).getNEId());
    }

    public String getNEType(){
        return anno.getFeatureValueAsString(new Util_impl(anno.getCAS()).getNeFeatureType());
    }

    public boolean isName(){
        // The test is case-insensitive, so types "CORE_PER" and "core" both count as names.
        return getNEType().toLowerCase().startsWith("core");
    }

    public boolean isAppellativ(){
        return getNEType().toLowerCase().startsWith("app");
    }

    public AnnotationFS getAnno() {
        return anno;
    }

    public void setAnno(AnnotationFS anno) {
        this.anno = anno;
    }
}
