package com.eldator.topschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.mail.internet.MimeMessage;

// J17
@RunWith(RobolectricTestRunner.class)
public class ACRAReportSenderTest {

    @Test
    public void crashReportIsMailedThroughTheConfiguredSmtpServer() throws Exception {
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.setUser("crash-reports@mail.example", "crash-reports@mail.example", "secret");
        greenMail.start();
        try {
            StartAndDashboardsTest.put(ACRAReportSender.SMTP_HOST, "127.0.0.1");
            StartAndDashboardsTest.put(ACRAReportSender.SMTP_PORT, String.valueOf(greenMail.getSmtp().getPort()));
            CrashReportData report = new CrashReportData();
            report.put(ReportField.REPORT_ID, "r-1");
            report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");

            new ACRAReportSender("crash-reports@mail.example", "secret", RuntimeEnvironment.getApplication()).send(report);

            assertTrue(greenMail.waitForIncomingEmail(5000, 1));
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertEquals("TopSchool crash report r-1", mail.getSubject());
            assertEquals("crash-reports@mail.example", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("STACK_TRACE = java.lang.IllegalStateException: boom"));
        } finally {
            greenMail.stop();
        }
    }
}
