package h2;

import i2.AudioEventDispatcher;


/**
 * Deferred callback that delivers one event to its target on whichever thread runs it.
 */
public final class PlayerEventTask implements Runnable {
	public final int kind;
	public final Object target;
	public final int streamIndex;
	public final long sampleTime;
	public final long sampleValue;

	public PlayerEventTask(Object obj, int streamIndex, long sampleTime, long sampleValue, int kind) {
		this.kind = kind;
		this.target = obj;
		this.streamIndex = streamIndex;
		this.sampleTime = sampleTime;
		this.sampleValue = sampleValue;
	}

	@Override
	public final void run() {
		int i;
		// Kind 0 casts the target to State and reports a bandwidth sample. Any other kind casts it
		// to AudioEventDispatcher and reports an audio underrun with the same three numbers. A
		// mismatched target throws ClassCastException.
		switch (this.kind) {
			case 0:
				State state = (State) this.target;
				i = this.streamIndex;
				long j = this.sampleTime;
				long j2 = this.sampleValue;
				state.listener.onBandwidthSample(i, j, j2);
				return;
			default:
				AudioEventDispatcher renderer = (AudioEventDispatcher) this.target;
				t1.ComponentListener dispatcher = renderer.componentListener;
				dispatcher.player.analyticsCollector.onAudioUnderrun(this.streamIndex, this.sampleTime, this.sampleValue);
				return;
		}
	}
}
