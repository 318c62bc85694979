package com.fenlavex.loy;

/**
 * Receives the answer to a question asked through Communicator.confirm.
 */
public interface ConfirmInterface {
	void yes();
	void no();
}
