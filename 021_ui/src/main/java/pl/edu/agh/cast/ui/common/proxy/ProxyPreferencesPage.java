/*
 * Preference page that lets the user turn an HTTP proxy on or off, enter its host, port and
 * credentials, save them in the plug-in's preference store, and try a request through that proxy.
 * createContents builds the widgets, loads them from the store with setInput and then sets which
 * fields are enabled with enableInput. performOk writes the fields back under the keys in
 * Settings, while performDefaults only clears the widgets. The test button runs
 * checkProxyConnection, which reads the current, possibly unsaved, field text rather than the
 * stored values.
 */
package pl.edu.agh.cast.ui.common.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

import pl.edu.agh.cast.ui.common.Activator;
import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * This class represents proxy preferences page located in preferences window. It
 * contains input fields and button for proxy preferences.
 */
public class ProxyPreferencesPage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * ProxyPreferencesPage settings.
     */
    public static final class Settings {
        /**
         * Preference store keys, used by both setInput and performOk; the enabled flag is stored
         * as a boolean and the rest as strings.
         */
        public static final String PROXY_ADDRESS = "PROXY_ADDRESS";
        public static final String PROXY_PORT = "PROXY_PORT";
        public static final String PROXY_ENABLED = "PROXY_ENABLED";
        public static final String PROXY_USER = "PROXY_USER";
        public static final String PROXY_PASSWORD = "PROXY_PASSWORD";
        /**
         * Used by checkProxyConnection to build the header value: CREDENTIALS_FORMAT joins user
         * and password with a colon, the result is Base64-encoded and then placed into
         * BASIC_AUTH_FORMAT.
         */
        public static final String BASIC_AUTH_FORMAT = "Basic %s";
        public static final String PROXY_AUTHORIZATION = "Proxy-Authorization";
        public static final String CREDENTIALS_FORMAT = "%s:%s";
    }

    /**
     * Created in createContents; the other methods except init use them, so they assume the page
     * contents already exist.
     */
    private Text proxyAddress, proxyPort;
    private Text username, password;
    private Button enableProxyButton;
    private Button testConnectionButton;

    @Override
    public void init(final IWorkbench workbench) {
        // Binds the page to the Activator's store, which setInput reads and performOk writes.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
    }

    @Override
    protected Control createContents(final Composite parent) {
        Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayout(new GridLayout(1, false));

        // Toggling the box enables or disables the address and port fields and the test button at
        // once, without saving anything.
        enableProxyButton = new Button(mainComposite, SWT.CHECK);
        enableProxyButton.setText(Messages.ProxyPreferencesPage_EnableProxy);
        enableProxyButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                enableInput(enableProxyButton.getSelection());
            }
        });

        Composite proxyInputComposite = new Composite(mainComposite, SWT.NONE);
        proxyInputComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).margins(0, 0).create());
        proxyInputComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

        Label proxyAddressLabel = new Label(proxyInputComposite, SWT.NONE);
        proxyAddressLabel.setText(Messages.ProxyPreferencesPage_ProxyAddress);
        proxyAddress = new Text(proxyInputComposite, SWT.SINGLE | SWT.BORDER);
        proxyAddress.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

        Label proxyPortLabel = new Label(proxyInputComposite, SWT.NONE);
        proxyPortLabel.setText(Messages.ProxyPreferencesPage_ProxyPort);
        proxyPort = new Text(proxyInputComposite, SWT.SINGLE | SWT.BORDER);
        proxyPort.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
        // event.text is the piece being inserted, so deleting (empty text) is allowed, while any
        // keystroke or paste that contains a non-digit is rejected whole; typing 8 is accepted,
        // pasting 80a is not.
        proxyPort.addListener(SWT.Verify, new Listener() {

            public void handleEvent(final Event event) {
                event.doit = "".equals(event.text) || NumberUtils.isDigits(event.text);
            }
        });

        Label usernameLabel = new Label(proxyInputComposite, SWT.NONE);
        usernameLabel.setText(Messages.ProxyPreferencesPage_Username);
        username = new Text(proxyInputComposite, SWT.SINGLE | SWT.BORDER);
        username.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

        Label passwordLabel = new Label(proxyInputComposite, SWT.NONE);
        passwordLabel.setText(Messages.ProxyPreferencesPage_Password);
        password = new Text(proxyInputComposite, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
        password.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

        testConnectionButton = new Button(mainComposite, SWT.NO_FOCUS);
        testConnectionButton.setText(Messages.ProxyPreferencesPage_TestConnection);
        testConnectionButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The check is queued to run on the UI thread after this event returns, and the
                // result dialog opens only once the request has finished or failed.
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        if (checkProxyConnection()) {
                            MessageDialog.openInformation(ProxyPreferencesPage.this.getShell(), Messages.ProxyPreferencesPage_ConnectionStatus, Messages.ProxyPreferencesPage_ConnectionWorking);
                        } else {
                            MessageDialog.openError(ProxyPreferencesPage.this.getShell(), Messages.ProxyPreferencesPage_ConnectionStatus, Messages.ProxyPreferencesPage_ConnectionFailed);
                        }
                    }
                });

            }
        });
        testConnectionButton.setLayoutData(GridDataFactory.swtDefaults().align(SWT.RIGHT, SWT.CENTER).span(2, 1).create());

        // Stored values load first, so enableInput sees the stored enabled flag rather than the
        // box's initial state.
        setInput();
        enableInput(enableProxyButton.getSelection());
        return mainComposite;
    }

    @Override
    protected void performDefaults() {
        // Only the widgets are reset; nothing reaches the store until performOk. The fields are
        // disabled only if the box was checked, which leaves fields that are already disabled as
        // they are.
        proxyAddress.setText("");
        proxyPort.setText("");
        username.setText("");
        password.setText("");
        if (enableProxyButton.getSelection()) {
            enableInput(false);
            enableProxyButton.setSelection(false);
        }
    }

    @Override
    public boolean performOk() {
        // Saves the widget values exactly as they stand, port text included; returning true lets
        // the dialog accept the change.
        getPreferenceStore().setValue(Settings.PROXY_ADDRESS, proxyAddress.getText());
        getPreferenceStore().setValue(Settings.PROXY_PORT, proxyPort.getText());
        getPreferenceStore().setValue(Settings.PROXY_ENABLED, enableProxyButton.getSelection());
        getPreferenceStore().setValue(Settings.PROXY_USER, username.getText());
        getPreferenceStore().setValue(Settings.PROXY_PASSWORD, password.getText());
        return true;
    }

    private void setInput() {
        proxyAddress.setText(getPreferenceStore().getString(Settings.PROXY_ADDRESS));
        proxyPort.setText(getPreferenceStore().getString(Settings.PROXY_PORT));
        username.setText(getPreferenceStore().getString(Settings.PROXY_USER));
        password.setText(getPreferenceStore().getString(Settings.PROXY_PASSWORD));
        enableProxyButton.setSelection(getPreferenceStore().getBoolean(Settings.PROXY_ENABLED));
    }

    private void enableInput(final boolean enable) {
        proxyAddress.setEnabled(enable);
        proxyPort.setEnabled(enable);
        testConnectionButton.setEnabled(enable);
    }

    private boolean checkProxyConnection() {
        URLConnection conn = null;
        try {
            java.net.URL url = new java.net.URL("http://www.openstreetmap.org/"); //$NON-NLS-1$
            // An empty port, or one past the int range, makes parseInt throw
            // NumberFormatException; a port outside 0 to 65535, such as 99999, makes
            // InetSocketAddress throw IllegalArgumentException. Both are caught below as failure
            // before any traffic is sent.
            conn = url.openConnection(new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyAddress.getText(), Integer.parseInt(proxyPort.getText()))));
            String userText = username.getText();
            String passwordText = password.getText();
            // The header is sent only when both fields are non-empty; for user u and password p
            // its value is Basic followed by the Base64 form of u:p.
            if (!StringUtil.isNullOrEmpty(userText) && !StringUtil.isNullOrEmpty(passwordText)) {
                String encoded = new String(Base64.encodeBase64((new String(String.format(Settings.CREDENTIALS_FORMAT, userText, passwordText))).getBytes()));
                conn.setRequestProperty(Settings.PROXY_AUTHORIZATION, String.format(Settings.BASIC_AUTH_FORMAT, encoded));
            }
            // getContent performs the request, so a refused connection or rejected request
            // surfaces here as an IOException; a returned stream is closed to release it.
            Object content = conn.getContent();
            if (content instanceof InputStream) {
                ((InputStream) content).close();
            }
            return true;
        } catch (IOException e) {
            return false;
        } catch (IllegalArgumentException e) {
            // invalid or missing port number
            return false;
        } finally {
            // Runs on success and on failure alike; conn is still null if the exception happened
            // before openConnection returned.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

}
