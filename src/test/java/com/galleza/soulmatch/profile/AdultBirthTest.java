/*
 * Reads the adult birthday through UserOpViewModel.getAdultBirth and observes its LiveData with no
 * lifecycle owner. When the server answers, the value's date is 18 years before today in
 * LocalDate.toString's yyyy-MM-dd form. With the server stopped, the delivered value is null.
 */
package com.galleza.soulmatch.profile;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavatro.tenon.login.account.bean.AdultBirthData;
import com.quavatro.tenon.login.account.model.UserOpViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubs.api.ApiServer;

/** The adult-birthday check: the latest birthday of an adult, asked of the server; an unreachable server gives none. */
@RunWith(RobolectricTestRunner.class)
public class AdultBirthTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileTestServer.start(830);
    }

    @After
    public void tearDown() {
        ProfileTestServer.stop(server);
    }

    private static AdultBirthData ask() {
        AtomicReference<AdultBirthData> answer = new AtomicReference<>();
        // A separate flag is needed because the unreachable case delivers null, and waiting for a
        // non-null value would never end.
        AtomicBoolean delivered = new AtomicBoolean();
        new UserOpViewModel().getAdultBirth().observeForever(data -> { answer.set(data); delivered.set(true); });
        idleUntil(delivered::get);
        return answer.get();
    }

    @Test
    public void theServerNamesTheLatestAdultBirthday() {
        AdultBirthData data = ask();
        assertEquals(0, data.dm_error);
        // Compared as text, so the answer must match LocalDate.toString's ISO form exactly.
        assertEquals(LocalDate.now().minusYears(18).toString(), data.getData().getAdult_birth());
    }

    @Test
    public void anUnreachableServerGivesNoBirthday() {
        // Stops the stub before asking, so the request has no server to reach.
        server.stop();
        assertNull(ask());
    }
}
