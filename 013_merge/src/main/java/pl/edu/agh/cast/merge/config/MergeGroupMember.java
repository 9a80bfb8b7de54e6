/*
 * Pairs an element with the MergeGroup that holds it, so code given only a member, for example
 * from getMembers, can reach its group.
 */
package pl.edu.agh.cast.merge.config;

import pl.edu.agh.cast.data.model.IElement;

public class MergeGroupMember {

    private final MergeGroup parent;
    private final IElement element;

    public MergeGroupMember(MergeGroup parent, IElement element) {
        this.parent = parent;
        this.element = element;
    }

    public MergeGroup getParent() {
        return this.parent;
    }

    public IElement getElement() {
        return this.element;
    }

}
