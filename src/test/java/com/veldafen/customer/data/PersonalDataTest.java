/*
 * Logs the seed user in on the test server, asks PersonalData for the user summary and waits for
 * the success callback. That callback fills a one-element array, which carries the result out of
 * the anonymous listener. onFail does nothing, so a failed request shows up as a waitFor timeout
 * rather than as an immediate error.
 */
package com.veldafen.customer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.veldafen.customer.TestServer;
import com.veldafen.customer.poji.percenter.rep.RepUserv2Summary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One real exchange with the API server stand-in: the summary of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

	@Test
	public void summaryOfTheLoggedInUserComesFromTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestServer.get();
		TestServer.loginSeedUser(app);
		final RepUserv2Summary[] got = new RepUserv2Summary[1];
		PersonalData.getPersonalData().requestPersonalData(new PersonalData.RequestPersonalDataListener() {
			public void onSuccess(RepUserv2Summary data) {
				got[0] = data;
			}

			public void onFail() {
			}
		});
		assertTrue(TestServer.waitFor(() -> got[0] != null));
		assertEquals(1, got[0].getResult());
		assertEquals("13800000000", got[0].getMobile());
	}
}
