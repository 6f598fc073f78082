// Stand-in for Create: holds the sequence context that limits a rotation.
package com.simibubi.create.content.kinetics.transmission.sequencer;

public class SequencedGearshiftBlockEntity {
    /** An instruction with its value relative to the speed: degrees per rpm for TURN_ANGLE. */
    public record SequenceContext(SequencerInstructions instruction, double relativeValue) {
        public static SequenceContext fromGearshift(SequencerInstructions instruction, double speed, int value) {
            return new SequenceContext(instruction, value / Math.abs(speed));
        }
    }
}
