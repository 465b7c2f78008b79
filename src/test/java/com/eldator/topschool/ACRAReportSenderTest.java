/*
 * Checks that a crash report handled by ACRA is mailed through the SMTP server named in the app's
 * settings. A local GreenMail SMTP server starts on a free port, its host and port are stored
 * under ACRAReportSender's setting keys, and a silent exception is then reported. The test reads
 * the received mail's subject, recipient and body.
 */
package com.eldator.topschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.mail.internet.MimeMessage;

// crash report
@RunWith(RobolectricTestRunner.class)
public class ACRAReportSenderTest {

    @Test
    public void crashReportIsMailedThroughTheConfiguredSmtpServer() throws Exception {
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        // the account TopSchoolAppContext gives the sender
        greenMail.setUser("crash-reports@mail.example", "crash-reports@mail.example", "<password>");
        greenMail.start();
        try {
            // The settings can only be written after start, because the dynamic port is known only
            // then.
            StartAndDashboardsTest.put(ACRAReportSender.SMTP_HOST, "127.0.0.1");
            StartAndDashboardsTest.put(ACRAReportSender.SMTP_PORT, String.valueOf(greenMail.getSmtp().getPort()));

            ACRA.getErrorReporter().handleSilentException(new IllegalStateException("boom"));

            // The report is mailed asynchronously, so the test waits up to 10 seconds for one
            // message.
            assertTrue(greenMail.waitForIncomingEmail(10000, 1));
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertTrue(mail.getSubject().startsWith("TopSchool crash report "));
            assertEquals("crash-reports@mail.example", mail.getAllRecipients()[0].toString());
            // The body must list the STACK_TRACE field with the exception and its message.
            assertTrue(GreenMailUtil.getBody(mail).contains("STACK_TRACE = java.lang.IllegalStateException: boom"));
        } finally {
            greenMail.stop();
        }
    }
}
