/*
 * Holds the ordered parts of a split compound word and prints them joined by single spaces.
 */
package bribeVel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 *
 * This object represents the different Components of a compoundword.
 */
public class CompoundSplit {

    private List<String> components;

    public CompoundSplit(String... components){
        // Arrays.asList gives a fixed-size view of the array, so this constructor's list cannot
        // grow, while the List constructor copies into a resizable ArrayList.
        this.components = Arrays.asList(components);
    }

    public CompoundSplit(List<String> components){
        this.components = new ArrayList<>(components);
    }

    public List<String> getComponents(){
        return components;
    }

    @Override
    public String toString() {
        // For example, the parts "Haus" and "Tür" print as "Haus Tür".
        return components.stream().collect(Collectors.joining(" "));
    }
}
