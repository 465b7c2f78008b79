/*
 * send builds everything again for each report: the config lookup, the Properties, the Session and
 * the message. Between reports it keeps only the account and the context.
 */
package com.eldator.topschool;

import android.content.Context;

import com.eldator.topschool.configuration.ConfigHelper;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * ACRA sender that mails each crash report through SMTP from the given account to itself. The
 * SMTP host and port are config records (property SMTP_HOST / SMTP_PORT); without them the
 * defaults below are used.
 */
public class ACRAReportSender implements ReportSender {

    public static final String SMTP_HOST = "SMTP_HOST";
    public static final String SMTP_PORT = "SMTP_PORT";
    private static final String DEFAULT_SMTP_HOST = "smtp.mail.example";
    private static final String DEFAULT_SMTP_PORT = "587";

    private String email, password;
    private Context mContext;

    public ACRAReportSender(String email, String password, Context context) {
        this.email = email;
        this.password = password;
        this.mContext = context;
    }

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        // Both records are looked up on every report, so changed records apply to the next crash
        // without rebuilding the sender.
        ConfigHelper configHelper = new ConfigHelper(mContext);
        String host = configHelper.fetchRecordsByProprty(SMTP_HOST);
        String port = configHelper.fetchRecordsByProprty(SMTP_PORT);

        Properties props = new Properties();
        // An empty record falls back to the default; the port goes into the properties as a
        // string.
        props.put("mail.smtp.host", host.equals("") ? DEFAULT_SMTP_HOST : host);
        props.put("mail.smtp.port", port.equals("") ? DEFAULT_SMTP_PORT : port);
        // With auth set to true the session asks the authenticator below for credentials; starttls
        // upgrades the connection before they are sent.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(email, password);
            }
        });

        StringBuilder body = new StringBuilder();
        // Writes one line per collected field, as KEY = value, in the map's iteration order.
        for (Map.Entry<ReportField, String> field : report.entrySet()) {
            body.append(field.getKey()).append(" = ").append(field.getValue()).append("\n");
        }
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(email));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
            // The report id in the subject keeps mails of different crashes apart.
            message.setSubject("TopSchool crash report " + report.getProperty(ReportField.REPORT_ID));
            message.setText(body.toString());
            Transport.send(message);
        } catch (MessagingException e) {
            // Any mail failure, including a failed login or connection, reaches ACRA as
            // ReportSenderException with the cause attached.
            throw new ReportSenderException("Crash report could not be mailed", e);
        }
    }
}
