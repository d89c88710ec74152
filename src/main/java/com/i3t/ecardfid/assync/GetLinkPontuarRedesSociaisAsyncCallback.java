/*
 * Receives the link and the Facebook page id, either of which may be null.
 */
package com.i3t.ecardfid.assync;

public interface GetLinkPontuarRedesSociaisAsyncCallback
{
	void getLinkPontuarRedesSociaisAsyncCallback(String link, String facebookPageId);
}
