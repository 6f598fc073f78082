// Stand-in for Create: a moving block's context (type only here).
package com.simibubi.create.content.contraptions.behaviour;

public class MovementContext {
}
