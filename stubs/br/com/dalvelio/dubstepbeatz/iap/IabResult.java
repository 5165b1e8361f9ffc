package br.com.dalvelio.dubstepbeatz.iap;

/** Stand-in for the Play in-app billing helper's IabResult: a response code (0 is success) and a message. */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// Kept as given. The real IabResult appends the response's description to the message.
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
