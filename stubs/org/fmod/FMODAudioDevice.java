package org.fmod;

import standin.Calls;

/** Stand-in for FMOD's audio output, which is not in this repository: it logs start and stop. */
public class FMODAudioDevice {
	public void start() {
		Calls.log("FMODAudioDevice.start");
	}

	public void stop() {
		Calls.log("FMODAudioDevice.stop");
	}
}
