/*
 * Tests of WebRequestHelper against the test server. answer passes a listener that notes whether
 * it ran on the main looper and keeps the request, then waits until that listener has been called.
 * The tests check the request id, parsing into response models, changes made on the server, a 401
 * without a login, an HTML body that parses to null, and a stopped server that yields an exception
 * with code 0.
 */
package com.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.app.AppTestCase;
import com.app.appbase.AppBaseResponseModel;
import com.app.model.webrequestmodel.LoginRequestModel;
import com.app.model.webresponsemodel.EmptyResponseModel;
import com.app.model.webresponsemodel.LoginResponseModel;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Requests through WebRequestHelper against the server stand-in. */
public class WebRequestTest extends AppTestCase {

    /**
     * Overwritten by every listener call, so each assertion reads the thread of the answer just
     * returned.
     */
    private final AtomicBoolean onMain = new AtomicBoolean();

    /** Sends through the helper and returns the request once its listener was told. */
    private WebRequest answer(Consumer<WebServiceResponseListener> call) {
        AtomicReference<WebRequest> answer = new AtomicReference<>();
        call.accept(request -> {
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            answer.set(request);
        });
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void modelFieldsAndParamsArriveAndTheAnswerComesOnTheMainThread() {
        LoginRequestModel model = new LoginRequestModel();
        // PHONE and PASSWORD come from the test base; the token in the answer must map to man 1 in
        // server.tokens.
        model.phone = PHONE;
        model.password = PASSWORD;
        WebRequest login = answer(l -> app().getWebRequestHelper().callLogin(model, l));
        assertTrue(onMain.get());
        assertEquals(WebRequestConstants.ID_LOGIN, login.getWebRequestId());
        LoginResponseModel user = login.getResponsePojo(LoginResponseModel.class);
        assertEquals(1L, (long) server.tokens.get(user.getData().getToken()));

        // Saving the user comes before the duty call, whose change is then checked on man 1's
        // record.
        app().getUserPrefs().saveLoggedInUser(user.getData());
        WebRequest duty = answer(l -> app().getWebRequestHelper().onlineOffline("N", l));
        assertEquals(WebRequestConstants.ID_ONLINE_OFFLINE, duty.getWebRequestId());
        // Going off duty with "N" is answered with isActive false and stored as onduty "N".
        assertFalse(duty.getResponsePojo(EmptyResponseModel.class).isActive());
        assertEquals("N", server.men.get(1L).get("onduty").getAsString());
    }

    @Test
    public void tokenHeaderAuthorizesAndA401ReachesTheListener() {
        WebRequest before = answer(l -> app().getWebRequestHelper().getDashboardData(l));
        // A 401 still reaches the listener, with an error body that parses.
        assertEquals(401, before.getResponseCode());
        assertTrue(before.getResponsePojo(AppBaseResponseModel.class).isError());

        login();
        WebRequest after = answer(l -> app().getWebRequestHelper().getDashboardData(l));
        assertEquals(200, after.getResponseCode());
        assertFalse(after.getResponsePojo(AppBaseResponseModel.class).isError());
    }

    @Test
    public void unreadableAnswerGivesNoPojoAndNoServerGivesTheException() {
        // Outside the API path the stand-in's HTTP server answers with its own HTML page.
        String outside = System.getProperty("rest.base.url").replace("/api/", "/none");
        WebRequest html = answer(l -> new WebRequest(1, outside, "POST").send(app(), l));
        assertFalse(html.getResponseString().isEmpty());
        // A non-JSON body gives a null model rather than an exception.
        assertNull(html.getResponsePojo(AppBaseResponseModel.class));

        server.stop();
        WebRequest none = answer(l -> app().getWebRequestHelper().getDashboardData(l));
        assertNotNull(none.getWebRequestException());
        // With no server there is no response, so the code stays 0, yet the listener is still
        // called on the main thread.
        assertEquals(0, none.getResponseCode());
        assertTrue(onMain.get());
    }
}
