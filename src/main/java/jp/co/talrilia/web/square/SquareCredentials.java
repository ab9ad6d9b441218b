/*
 * Holds the app id, access token and location id for Square calls.
 */
package jp.co.talrilia.web.square;

public class SquareCredentials {

	/** app-id */
	public String appId;

	/** access-token */
	public String accessToken;

	/** location-id */
	public String locationId;
}
