// Stand-in for Create: a value the player sets by scrolling on the block.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

public class ScrollValueBehaviour {
    private int value;

    public ScrollValueBehaviour(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
    /**
     * Any value is kept here, unlike Create, which clamps it to the behaviour's range.
     */
    public void setValue(int value) { this.value = value; }
}
