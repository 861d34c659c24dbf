/*
 * Runs as a browser applet that checks the Java runtime by reading system properties, then shows a
 * modal success dialog with OK, ClientCheck and Java info buttons. If the ClientCheck button was
 * chosen, init goes on after the dialog closes. prepareClientCheck picks and creates a per-user
 * folder under the home directory. runClientCheck then downloads two jars from the applet's code
 * base into it, builds a platform-specific java command, writes launcher scripts through
 * prepareClientCheckScript and starts the command as a process. These steps pass the folder path,
 * command text and script paths to each other through fields, so they must run in that order.
 */
import com.i2.ds.core.sharedimages.XLImages;
import com.i2.ds.install.policyagent.SanityCheckLocale;
import com.i2.plaf.frog.i2LookAndFeel;

import java.applet.AppletContext;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessControlException;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Everything runs from init on the applet's thread; the button handlers only record a choice or
 * change the dialog content, and init reads that choice once the modal dialog returns.
 */
public class PreSanityCheck extends JApplet {


	// localization keys - names defined to match properties strings
	private final static String sTitle                = "PSC_Title";
	/**
	 * Each key is passed to SanityCheckLocale.getLocaleString when its text is needed; only the
	 * three titles are kept in fields.
	 */
	private final static String sTitleFailure         = "PSC_TitleFailure";
	private final static String sPermissionFailure    = "PSC_PermissionFailure";
    private final static String sStartPreJavaCheck    = "PSC_StartPreJavaCheck";
    private final static String sStartJavaCheck       = "PSC_StartJavaCheck";
    private final static String sTitleSucceeded       = "PSC_TitleSucceeded";
    private final static String sTextSuccess1         = "PSC_TextSuccess1";
    private final static String sTextSuccess2         = "PSC_TextSuccess2";
    private final static String sTextSuccess3         = "PSC_TextSuccess3";
    private final static String sTextSuccess4         = "PSC_TextSuccess4";
    private final static String sTextSuccess5         = "PSC_TextSuccess5";
    private final static String sSuccessOk            = "PSC_SuccessOk";
    private final static String sSuccessClientCheck   = "PSC_SuccessClientCheck";
    private final static String sSuccessJavaInfo      = "PSC_SuccessJavaInfo";
    private final static String sSuccessOkToolTipText             = "PSC_SuccessOkToolTipText";
    private final static String sSuccessClientCheckToolTipText    = "PSC_SuccessClientCheckToolTipText";
    private final static String sSuccessJavaInfoToolTipText       = "PSC_SuccessJavaInfoToolTipText";
    private final static String sEndJavaCheck         = "PSC_EndJavaCheck";
    private final static String sUnableToCreateDir    = "PSC_UnableToCreateDir";
    private final static String sUnableToCreateURL    = "PSC_UnableToCreateURL";
    private final static String sUnableToDownload     = "PSC_UnableToDownload";
    private final static String sClientCheckScriptFailure = "PSC_ClientCheckScriptFailure";
    private final static String sTitleDesktopShortCut     = "PSC_TitleDesktopShortCut";
    private final static String sCreateDesktopShortCut    = "PSC_CreateDesktopShortCut";
    private final static String sLaunchClientCheck        = "PSC_LaunchClientCheck";

    // Java system properties
    private final static String separator         = System.getProperty("file.separator");
    /**
     * Joins the two jar paths in the -cp argument, for example a.jar;b.jar on Windows and
     * a.jar:b.jar elsewhere.
     */
    private final static String pathseparator     = System.getProperty("path.separator");

    // ClientCheck constants
    private static String s_ClientCheck          = "_ClientCheck";
    /**
     * Set by prepareClientCheck to the chosen folder and ends with a separator once it returns, so
     * runClientCheck can append file names directly.
     */
    private String      sClientCheckDir        = "";
    private File        clientCheckDir         = null;
    private static String sClientCheck           = "ClientCheck";
    private static String sClientCheckJar        = "ClientCheck.jar";
    private static String sClientCheckBat        = "ClientCheck.bat";
    private static String sClientCheckSh         = "ClientCheck.sh";
    private String      sClientCheckJarPath    = "";
    private String      si2FrogPlafJarPath    = "";
    /**
     * Desktop batch file in the user directory; it stays empty off Windows or when the user
     * declines, and an empty value makes prepareClientCheckScript skip it.
     */
    private String      sUserClientCheckScriptPath = "";
    private String      sClientCheckScriptPath = "";
    private File        userClientScriptFile   = null;
    private FileWriter  userClientScriptFileWriter = null;
    private File        clientScriptFile       = null;
    private FileWriter  clientScriptFileWriter = null;
    private static String sI2Install             = "i2Install";
    private static String sTools                 = "tools";
    private static String si2FrogPlafJar         = "i2FrogPlaf.jar";
    /**
     * Built by runClientCheck and written into the ClientCheck script by prepareClientCheckScript,
     * so it must be set before that call.
     */
    String              sInvokeCmd             = "";
	
    Process             proc                   = null;

	// System properties
    private String      sUserName              = "";
    /**
     * Filled in init from system properties; on Windows runClientCheck gives sUserDir a trailing
     * separator.
     */
    private String      sUserDir               = "";
    private String      sUserHome              = "";
    private String      sJavaHome              = "";
    private String      sTmpDir                = "";

	// Localized strings
    private String      sLocaleTitle           = "";
    private String      sLocaleTitleFailure    = "";
    /**
     * Title of the success dialog, set in init before displaySuccessDlg uses it.
     */
    private String      sLocaleTitleSucceeded    = "";
	
    // Constants
    private static final String sJavaHomeProp     = "java.home";
    private static final String sTmpProp          = "java.io.tmpdir";
    private static final String sUserDirProp      = "user.dir";
    private static final String sUserHomeProp     = "user.home";
    private static final String sUserNameProp     = "user.name";

	// Swing
	JFrame frame = null;

    // Icon
    XLImages image = null;
    ImageIcon i2Icon = null;

    JButton buttonOk = null;
    JButton buttonClientCheck = null;
    JButton buttonJavaInfo = null;
    /**
     * Set only by the ClientCheck button; init reads it after the modal success dialog closes to
     * decide whether to prepare and run ClientCheck.
     */
    boolean toPerformClientCheck = false;

    ButtonActionListener  buttonActionListener = null;

    JTextArea  javaInfoArea = null;
    JScrollPane  javaInfoScrollPane = null;
    /**
     * Original scroll pane border, removed while the dialog shows the plain message and put back
     * when the Java info view replaces it.
     */
    Border scrollPaneBorder = null;

    /**
     * Modal dialog built in displaySuccessDlg; the button handlers dispose or resize it.
     */
    JDialog successDialog = null;

    /**
     * Runs the whole check in order: icon, look and feel, system properties, success dialog, then
     * the optional ClientCheck. A refused property read ends init by rethrowing; other failures
     * are printed and init continues with whatever fields were already set.
     */
    public void init() {
		
        showStatus(SanityCheckLocale.getLocaleString(sStartPreJavaCheck));

		frame = new JFrame();
		
        image = new XLImages();
        // The icon is loaded as a resource next to the XLImages class, so the gif must be packaged
        // with that class.
        i2Icon = new ImageIcon( image.getClass().getResource("explore.gif") );
        frame.setIconImage(i2Icon.getImage());
		
        // localized strings
        sLocaleTitle = SanityCheckLocale.getLocaleString(sTitle);
        sLocaleTitleFailure = SanityCheckLocale.getLocaleString(sTitleFailure);
		
        // set L&F for our dialog
        LookAndFeel oldlf = UIManager.getLookAndFeel();
        try
        {
            // Installing the look and feel before any dialog is built makes every later Swing
            // component use it. If it cannot be installed the previous one is restored, and if
            // even that fails the VM exits with status 1.
            UIManager.setLookAndFeel(new i2LookAndFeel());
        }
        catch (Exception e)
        {
            // failure -- set to old L&F
            try { UIManager.setLookAndFeel(oldlf); }
            catch (Exception ee) {
                // no usable L&F left -- give up
                ee.printStackTrace();
                System.exit(1);
            }
        }
		
        // Get java system properties
        try {
            // Under an applet sandbox these reads can be refused with AccessControlException,
            // which is handled separately below.
            sJavaHome = System.getProperty(sJavaHomeProp);
            sTmpDir = System.getProperty(sTmpProp);
            sUserHome = System.getProperty(sUserHomeProp);
            sUserDir = System.getProperty(sUserDirProp);
            sUserName = System.getProperty(sUserNameProp);
        }
        catch(AccessControlException e) {
            // failure -- say something about security
            displayErrorDlg(SanityCheckLocale.getLocaleString(sPermissionFailure));
            // Rethrowing from this catch skips the Throwable handler beside it, so init stops here
            // after the user has seen the permission dialog.
            throw(e);
        } catch (Throwable t) { exceptionHandler(t); }
		
        try {
            showStatus(SanityCheckLocale.getLocaleString(sStartJavaCheck));
            // Get success string
            sLocaleTitleSucceeded = SanityCheckLocale.getLocaleString(sTitleSucceeded);
            String sSuccessText1 = SanityCheckLocale.getLocaleString(sTextSuccess1);
            String sSuccessText2 = SanityCheckLocale.getLocaleString(sTextSuccess2);
            String sSuccessText3 = SanityCheckLocale.getLocaleString(sTextSuccess3);
            String sSuccessText4 = SanityCheckLocale.getLocaleString(sTextSuccess4);
            String sSuccessText5 = SanityCheckLocale.getLocaleString(sTextSuccess5);

            // Success!! Ask for next step
            String sSuccessMsg = sSuccessText1+"\n\n"+sSuccessText2+"\n\n    "+sSuccessText3+"\n\n    "+sSuccessText4+
                                 "\n\n    "+sSuccessText5+" \n\n";
            // The dialog is modal, so this call blocks until one of its buttons disposes it; only
            // then is toPerformClientCheck read.
            displaySuccessDlg(sSuccessMsg);

            // prepareClientCheck must run first because runClientCheck builds every file path from
            // the folder it sets.
            if (toPerformClientCheck){
                prepareClientCheck();
                runClientCheck();
            }

            showStatus(SanityCheckLocale.getLocaleString(sEndJavaCheck));
        } catch (Throwable t) { exceptionHandler(t); }
    }

	/**
	 * Writes without flushing; callers flush and close the writer after their last line.
	 */
	private void fileWriter(FileWriter fr, String strOut) throws Exception{
		fr.write(strOut);
	}

    /**
     * Writes the ClientCheck script from sInvokeCmd and, when a desktop script path is set, a
     * second script that just calls the first. Each failure shows a localized status with the
     * ClientCheck script path and is rethrown to runClientCheck.
     */
    private void prepareClientCheckScript() throws Exception {
        try {
            // FileWriter replaces any existing script of the same name.
            clientScriptFile = new File(sClientCheckScriptPath);
            clientScriptFileWriter = new FileWriter(clientScriptFile);
        } catch ( Exception e ) {
            String sUnableToCreate = SanityCheckLocale.getLocaleString(sClientCheckScriptFailure);
            showStatus(sUnableToCreate + sClientCheckScriptPath);
            throw(e);
        }

        try{
	        // Script to launch ClientCheck with UI
	        fileWriter(clientScriptFileWriter,"echo \"Launching the ClientCheck...\"\n\n");
			// The script holds an echo line, a blank line, then the same java command that
			// runClientCheck launches directly.
			fileWriter(clientScriptFileWriter,sInvokeCmd+"\n");
	        clientScriptFileWriter.flush();
	        clientScriptFileWriter.close();
        } catch ( Exception e ) {
            String sUnableToCreate = SanityCheckLocale.getLocaleString(sClientCheckScriptFailure);
            showStatus(sUnableToCreate + sClientCheckScriptPath);
            throw(e);
        }
		
        // if a user desktop script (Windows only) is specified,
        // create it so that it calls the ClientCheck script
        if ( !sUserClientCheckScriptPath.equals("") ) {
            try {
                userClientScriptFile = new File(sUserClientCheckScriptPath);
                userClientScriptFileWriter = new FileWriter(userClientScriptFile);
            } catch ( Exception e ) {
                String sUnableToCreate = SanityCheckLocale.getLocaleString(sClientCheckScriptFailure);
                showStatus(sUnableToCreate + sClientCheckScriptPath);
                throw(e);
            }

      		try{
            // Script calling the ClientCheck script
    	        fileWriter(userClientScriptFileWriter,"\""+sClientCheckScriptPath+"\"\n");
    	        userClientScriptFileWriter.flush();
    	        userClientScriptFileWriter.close();
            } catch ( Exception e ) {
                String sUnableToCreate = SanityCheckLocale.getLocaleString(sClientCheckScriptFailure);
                showStatus(sUnableToCreate + sClientCheckScriptPath);
                throw(e);
            }
        }

    }

    /**
     * Chooses and creates the folder home + separator + user name + _ClientCheck, stepping past
     * names taken by plain files, and leaves its path in sClientCheckDir with a trailing
     * separator.
     */
    private void prepareClientCheck() throws Exception {

        sClientCheckDir = sUserHome+separator+sUserName+s_ClientCheck;
        File clientCheckDir = new File(sClientCheckDir);

        if ( clientCheckDir.exists() && clientCheckDir.isFile() ) {
            // A file already has this name -- append a counter until the name is free or a directory
            int iNoCount = 1;
            // The counter digits accumulate on the name: with files at /home/u/u_ClientCheck and
            // /home/u/u_ClientCheck1, the loop tries u_ClientCheck12 next, then u_ClientCheck123.
            sClientCheckDir += (Integer.toString(iNoCount));
            clientCheckDir = new File(sClientCheckDir);
            while ( clientCheckDir.exists() && clientCheckDir.isFile() ) {
                iNoCount += 1;
                sClientCheckDir += (Integer.toString(iNoCount));
                clientCheckDir = new File(sClientCheckDir);
            }
            // Here, clientCheckDir is a dir or it doesn't exist
        }
        // Here, either clientCheckDir is a directory
        // or it doesn't exist

        if ( !(clientCheckDir.exists() && clientCheckDir.isDirectory() ) ) {
            // Dir doesn't exist, create it  
            try {
                // mkdirs also creates missing parents; a false result is reported in the status
                // bar and raised as an exception carrying the same text.
                if ( !(clientCheckDir.mkdirs()) ) {
                    String sUnableToCreate = SanityCheckLocale.getLocaleString(sUnableToCreateDir);
                    showStatus(sUnableToCreate + sClientCheckDir);
                    throw( new Exception(sUnableToCreate + sClientCheckDir) );
                }
            } catch (Exception e) {
                throw(e);
            }
        }

        // Make sure the directory path ends with a separator
        if ( !sClientCheckDir.endsWith(separator) )
            sClientCheckDir += separator;
    }

    // Create the command and the script file for calling client check tool.
    private void runClientCheck() throws Exception {
	
        // Both jars come from fixed folders under the code base, i2Install for ClientCheck.jar and
        // tools for i2FrogPlaf.jar, and each is saved under its own name in the ClientCheck
        // folder.
        try {
			
            // Download the ClientCheck.jar
            String sCodeBase = getCodeBase().toString();
            String sI2InstallPath = "";
			
            if ( !sCodeBase.endsWith("/") )
                sCodeBase += "/";
            sI2InstallPath = sCodeBase + sI2Install + "/";
			
            URL urlClientCheckJar = null;
            try {
                urlClientCheckJar = new URL(sI2InstallPath + sClientCheckJar);
            } catch(AccessControlException e) {
                String sUnableToCreate = SanityCheckLocale.getLocaleString(sUnableToCreateURL);
                showStatus(sUnableToCreate + sI2InstallPath + sClientCheckJar);
                throw(e);
            }
            // A failed download raises out of here before any script or command is made.
            downloadFile(urlClientCheckJar, new File(sClientCheckDir+sClientCheckJar));
			
            // Download the i2FrogPlaf.jar
            String sToolsPath = sCodeBase + sTools + "/";
						
            URL urli2FrogPlafJar = null;
            try {
                urli2FrogPlafJar = new URL(sToolsPath + si2FrogPlafJar);
            } catch(AccessControlException e) {
                String sUnableToCreate = SanityCheckLocale.getLocaleString(sUnableToCreateURL);
                showStatus(sUnableToCreate + sToolsPath + si2FrogPlafJar);
                throw(e);
            }
            downloadFile(urli2FrogPlafJar, new File(sClientCheckDir+si2FrogPlafJar));

			//Create the paths of the downloaded jars
            sClientCheckJarPath = sClientCheckDir+sClientCheckJar;
            si2FrogPlafJarPath = sClientCheckDir+si2FrogPlafJar;
            String sJavaPath = "";
            String sJava = "javaw";
			String osName      = "";
			String sCmdHeader  = "";
			String sCmd        = "";
            String mainClass   = "com.i2.ds.install.tools.client.ClientCheck";
			
            osName = System.getProperty("os.name", "");
			
			
            // os.name picks the launcher: Windows gets a .bat script, quoted paths and javaw, all
            // other systems a .sh script and java with unquoted paths.
            if(osName.startsWith("Windows")){
				
                if ( !sUserDir.endsWith(separator) )
                    sUserDir += separator;
                sUserClientCheckScriptPath = sUserDir + sClientCheckBat;
                File userClientScriptFile = new File(sUserClientCheckScriptPath);
                // The desktop script is offered only when it does not exist yet; an existing one
                // keeps its path and is rewritten later. Declining clears the path so no desktop
                // script is written.
                if ( !userClientScriptFile.exists() ) {
						// Script doesn't exist...  ask whether to create
                    String sTitleDesktopString = SanityCheckLocale.getLocaleString(sTitleDesktopShortCut);
                    String sCreateString = SanityCheckLocale.getLocaleString(sCreateDesktopShortCut);
                    if ( JOptionPane.showConfirmDialog(frame,sCreateString,
                                                       sTitleDesktopString, 
                                                       JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                        		sUserClientCheckScriptPath = "";
                    }
                }
                sClientCheckScriptPath =  sClientCheckDir+sClientCheckBat;
				
                sJavaPath = "\""+sJavaHome+separator+"bin"+separator;
                sJava = sJava + "\"";
                sCmdHeader = sJavaPath + sJava;
                // With java.home C:\jre the command reads "C:\jre\bin\javaw" -cp
                // "<dir>ClientCheck.jar;<dir>i2FrogPlaf.jar"
                // com.i2.ds.install.tools.client.ClientCheck.
                sCmd = sCmdHeader +" -cp "+"\""+sClientCheckJarPath+pathseparator+si2FrogPlafJarPath+"\""+" "+ mainClass;
			
			} else {
				sClientCheckScriptPath =  sClientCheckDir+sClientCheckSh;
						
						sJavaPath = sJavaHome
						+separator+"bin"+separator;
						// For example /usr/jre/bin/java -cp
						// <dir>ClientCheck.jar:<dir>i2FrogPlaf.jar followed by the main class.
						sCmd = sJavaPath+"java"+" -cp "+sClientCheckJarPath+pathseparator+si2FrogPlafJarPath+" "+
				mainClass;
			}
			//Save the command for launching
			sInvokeCmd = sCmd;
			
			//Call the creator of the script to be invoked
			prepareClientCheckScript();
			
			//Giving a visual feedback
			showStatus(SanityCheckLocale.getLocaleString(sLaunchClientCheck));
			
					//Launching
					proc = Runtime.getRuntime().exec(sCmd);
            
				} catch(Exception e) { throw(e); }
			}
			
			/**
			 * @param url java.net.URL
			 * @param dest java.io.File
			 */
			private void downloadFile(URL url, File dest) throws Exception {
			
        // Copies the URL's bytes into dest, replacing any existing file, with caching off so the
        // jar is fetched from the server. The nested finally blocks close the output file and the
        // input stream even when copying fails, and an IOException is reported with the URL before
        // being rethrown.
        try {
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);
            InputStream in = conn.getInputStream();

            try {
                FileOutputStream fileOut = new FileOutputStream(dest);
                try {
                    BufferedOutputStream bufOut = new BufferedOutputStream(fileOut);

                    BufferedInputStream  bufInp = new BufferedInputStream(in);
                    byte[]               buf    = new byte[8000];
                    int                  count;
					
					// read returns -1 only at end of stream, and each pass writes exactly the
					// count just read.
					while((count = bufInp.read(buf, 0, 7999)) != -1)
						bufOut.write(buf, 0, count);
                    bufOut.flush();
                    bufOut.close();
                } finally {
                    fileOut.flush();
                    fileOut.close();
                }
            } finally {
                in.close();
            }
				} catch(IOException e) { 
            String sUnableToDownloadMsg = SanityCheckLocale.getLocaleString(sUnableToDownload);
            showStatus(sUnableToDownloadMsg + url);
            throw(e);
				}
			}
			
			
			/**
			 * Shows the success dialog with the OK, ClientCheck and Java info buttons.
			 */
			private void displaySuccessDlg(String sSuccessMsg)
			{
				javaInfoArea = new JTextArea();
        javaInfoArea.setEditable(false);
        javaInfoScrollPane = new JScrollPane(javaInfoArea);
        
				// The border is saved and removed so the message looks like plain dialog text;
				// javaInfo_ActionPerformed puts it back.
				scrollPaneBorder = javaInfoScrollPane.getBorder();
				javaInfoScrollPane.setBorder(null);
				
        buttonActionListener = new ButtonActionListener();
				
        String option_ok;
        String option_clientcheck;
        String option_javainfo;
				JButton okButton;
				JButton clientCheckButton;
				JButton javaInfoButton;
        
        // buttons at bottom
        option_ok = SanityCheckLocale.getLocaleString(sSuccessOk);
        option_clientcheck = SanityCheckLocale.getLocaleString(sSuccessClientCheck);
        option_javainfo = SanityCheckLocale.getLocaleString(sSuccessJavaInfo);
        okButton = new JButton(option_ok);
				clientCheckButton = new JButton(option_clientcheck);
				javaInfoButton = new JButton(option_javainfo);
				
				// set these buttons' properties
        String okButtonToolTipText = SanityCheckLocale.getLocaleString(sSuccessOkToolTipText);
        String clientCheckButtonToolTipText = SanityCheckLocale.getLocaleString(sSuccessClientCheckToolTipText);
        String javaInfoButtonToolTipText = SanityCheckLocale.getLocaleString(sSuccessJavaInfoToolTipText);
				okButton.setToolTipText(okButtonToolTipText);
				clientCheckButton.setToolTipText(clientCheckButtonToolTipText);
				javaInfoButton.setToolTipText(javaInfoButtonToolTipText);
				// assign a listener to all of the buttons
				okButton.addActionListener(buttonActionListener);
				clientCheckButton.addActionListener(buttonActionListener);
				javaInfoButton.addActionListener(buttonActionListener);
				// assign buttons ref.
				this.buttonOk            = okButton;
				this.buttonClientCheck   = clientCheckButton;
				this.buttonJavaInfo      = javaInfoButton;
				
        javaInfoArea.setText(sSuccessMsg);
				
        // create and display our success confirmation dialog
        successDialog = (new JOptionPane(javaInfoScrollPane,
                                         JOptionPane.WARNING_MESSAGE,
                                         JOptionPane.YES_NO_OPTION,null,
                                         new JButton[] { okButton, clientCheckButton, javaInfoButton },
                                         okButton)).createDialog(frame,sLocaleTitleSucceeded);
        // Passing the three buttons as options makes them the dialog's only buttons, with OK as
        // the default.
        successDialog.show();
			}
			
			
			/**
			 * Closes the dialog without setting the ClientCheck flag, so init only updates the
			 * status after it returns.
			 */
			void ok_ActionPerformed(java.awt.event.ActionEvent event)
			{
				if(successDialog != null)
					successDialog.dispose();
			}
			
			void clientCheck_ActionPerformed(java.awt.event.ActionEvent event)
			{
				if(successDialog != null)
					successDialog.dispose();
        toPerformClientCheck = true;
			}
			
			/**
			 * Replaces the message with every system property as one name=value line, restores the
			 * saved border and resizes the dialog to half the screen, e.g. 960 by 540 on a 1920 by
			 * 1080 screen. The pressed button is disabled afterwards even when the dialog was not
			 * showing.
			 */
			void javaInfo_ActionPerformed(java.awt.event.ActionEvent event)
			{
				if(successDialog != null && successDialog.isShowing()  
				   && this.javaInfoScrollPane != null && this.javaInfoArea != null)
				{
					
					// setup our new area
					JTextArea swapArea        = new JTextArea();
					swapArea.setLineWrap(true);
					swapArea.setText("Java System Properties:\n");
					swapArea.append("==================\n");
					// get system properties
					Enumeration props = System.getProperties().propertyNames();
					// iterate them and add them to the JTextArea
					while (props.hasMoreElements())
					{
						String curProp = (String)props.nextElement();
						swapArea.append(curProp + "=" + System.getProperty(curProp, "") + "\n");
					}
					// Caret at 0 and the scroll to the top-left corner keep the view at the start
					// of the list rather than where the appends ended.
					swapArea.setCaretPosition(0);
					swapArea.setEditable(false);
					// replace the scroll pane's area
					javaInfoScrollPane.setViewportView(swapArea);
					javaInfoScrollPane.getViewport().scrollRectToVisible(new Rectangle(0,0,10,10));
					// adjust border
					javaInfoScrollPane.setBorder(scrollPaneBorder);
					// resize the dialog
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					this.successDialog.setSize(screenSize.width/2, screenSize.height/2);
				}
				((JButton)event.getSource()).setEnabled(false);
				
			}
			
			/**
			 * Asks a yes or no question; yes opens javacheckdebug.html from the applet's code base
			 * in the browser through the applet context, and any failure there shows an error
			 * message instead.
			 */
			private  void displayErrorDlg(String sErrorMsg)
			{
				int response = JOptionPane.showConfirmDialog(frame,sErrorMsg,sLocaleTitleFailure,JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
				if (response == JOptionPane.YES_OPTION)
				{
            try
            {
                URL u = getCodeBase();
                AppletContext a = getAppletContext();
                String sDebugPage = u.toString() + "javacheckdebug.html";
                a.showDocument( new URL(sDebugPage));
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(frame,"Cannot load javacheckdebug.html",sLocaleTitleFailure,JOptionPane.ERROR_MESSAGE);
            }
				}
			}
			
			
			/**
			 * Both overloads only print the stack trace; init's catch clauses pass a Throwable, so
			 * the overload below is the one called there.
			 */
			private void exceptionHandler(Exception e) {
        e.printStackTrace();
			}
			
			
			private void exceptionHandler(Throwable t) {
        t.printStackTrace();
			}
			
			/**
			 * Routes each click by identity against the buttons stored in displaySuccessDlg; a
			 * source matching none of them is ignored.
			 */
			class ButtonActionListener implements ActionListener
			{
				public void actionPerformed(java.awt.event.ActionEvent event)
				{
					// capture the button that sent this
					JButton sender = (JButton)event.getSource();
					
					if(sender == buttonOk)
						ok_ActionPerformed(event);
					else if(sender == buttonClientCheck)
						clientCheck_ActionPerformed(event);
					else if(sender == buttonJavaInfo)
						javaInfo_ActionPerformed(event);
				}
			}
			
		}
