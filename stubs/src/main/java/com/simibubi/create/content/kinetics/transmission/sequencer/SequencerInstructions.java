// Stand-in for Create: sequenced gearshift instructions.
package com.simibubi.create.content.kinetics.transmission.sequencer;

public enum SequencerInstructions {
    TURN_ANGLE
}
