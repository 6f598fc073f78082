// Stand-in for Create: a contraption's render matrices (type only here).
package com.simibubi.create.content.contraptions.render;

public class ContraptionMatrices {
}
