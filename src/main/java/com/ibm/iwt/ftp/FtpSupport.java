/*
 * Implements an FTP client that opens a control connection directly or through a SOCKS 4 proxy,
 * sends commands and reads numbered replies, and opens data connections in active (PORT) or
 * passive (PASV) mode to download, upload and list files. Every command goes through issueCommand,
 * which relies on readReply and readServerResponse to fill shared state (serverResponse, response,
 * lastReplyCode, replyPending) that later steps such as PASV parsing and pwd read back. openServer
 * must run before login or any other command, because it creates serverOutput and serverInput.
 * Each line of a directory listing is sorted into one of three layouts by its shape and parsed
 * into a DirectoryItem. Transfers poll an optional progress monitor for cancellation and report
 * progress on the SWT display thread.
 */
package com.ibm.iwt.ftp;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.ftp.nls.ResourceHandler;
import com.ibm.etools.logging.util.AbstractMessageLogger;
import com.ibm.iwt.util.UserCancelledException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.IOverwriteQuery;

public class FtpSupport {

    /**
     * Well-known FTP control port, used by the one-argument constructor.
     */
    private static final int FTP_PORT = 21;

    /**
     * Results of readReply and issueCommand: FTP_SUCCESS for 1xx, 2xx and 3xx replies, FTP_ERROR
     * for 4xx, 5xx and unparsable replies; issueCommand resends a command whose result is
     * FTP_TRY_AGAIN.
     */
    public static int FTP_SUCCESS = 1;
    public static int FTP_TRY_AGAIN = 2;
    public static int FTP_ERROR = 3;
    /**
     * Chunk size for every transfer buffer and buffered stream in this class.
     */
    private final int BUFLIMIT = 50000;
    /**
     * Limit of 1,048,576 bytes (1 MiB) that get(String, FTPResponse) keeps in memory before it
     * spills the download to a temporary file.
     */
    private final int MAX_MEMORY_USAGE = 1048576;

    /**
     * host and port are recorded by openServer and reused by the SOCKS branch of
     * openDataConnection as the BIND target; user is also read by getFormat and readReply.
     */
    private String host = null;
    private int port = 0;
    private String user = null;
    private String password = null;

    /**
     * Every line of the most recent reply; readServerResponse empties it at the start of each
     * reply, so element 0 is always the first line of the latest one.
     */
    protected Vector serverResponse = new Vector(1);

    /**
     * Control connection; null means not connected, which the login methods check before sending
     * anything.
     */
    protected Socket serverSocket = null;

    /**
     * Created by openServer with auto-flush and cleared by closeServer.
     */
    public PrintWriter serverOutput;

    public InputStream serverInput;

    private String command;

    /**
     * Data socket of the latest active or passive transfer made without SOCKS.
     */
    private Socket dataSocket = null;

    /**
     * Set when a 1xx preliminary reply (for example on RETR or LIST) was read; the final reply
     * that follows the data transfer is then read at the start of the next issueCommand, before
     * the new command is sent.
     */
    private boolean replyPending = false;
    private int lastReplyCode;

    public String welcomeMsg;

    /**
     * Last single reply line read, including its line ending; pwd parses it.
     */
    private String response;

    /**
     * Chooses PASV (true) or PORT (false) data connections for get, put and list.
     */
    private boolean bPassiveTransferMode = false;

    /**
     * Optional; when set, transfers check isCanceled after each chunk and report progress through
     * subTask.
     */
    private IProgressMonitor fMonitor = null;

    protected IOverwriteQuery fOverwriteCallback = null;

    /**
     * Milliseconds; applied to the control socket's read timeout, the listening socket's accept
     * and each non-SOCKS data socket.
     */
    protected int fConnectionTimeout = 10 * 1000;

    /**
     * When true, the control connection and every data connection go through the SOCKS 4 proxy at
     * fSocksHostName:fSocksPort.
     */
    public boolean fUseSocks = false;
    public String fSocksHostName;
    public int fSocksPort;

    /**
     * Running byte count of the current transfer; it is a field so the anonymous progress Runnable
     * can read the value as it changes.
     */
    private long totalSize = 0L;

    /**
     * Leaves the client unconnected; openServer must be called before any command.
     */
    public FtpSupport() {
        fUseSocks = false;
    }

    /**
     * Connects at once to port 21 and reads the greeting; fUseSocks is still false here, so the
     * connection is direct.
     */
    public FtpSupport(String host) throws IOException {
        openServer(host, FTP_PORT);
    }

    /**
     * After a SOCKS BIND, the proxy sends a second 8-byte reply once the FTP server has connected
     * in; this reads that reply and returns the same socket as the data connection, or null on a
     * rejected reply or any exception.
     */
    public Socket acceptSocksSocket(Socket clientSocket) {
        InputStream socksInput;
        try {
            byte[] socksReply = null;
            socksInput = clientSocket.getInputStream();
            // Fixed 10-second wait for the proxy reply, independent of fConnectionTimeout.
            clientSocket.setSoTimeout(10 * 1000);
            socksReply = new byte[8];
            int bRead = 0;
            // read may return fewer bytes than asked, so it loops; at end of stream it stops early
            // and the unread bytes stay zero, which fails the check below.
            while (bRead < 8) {
                int retVal = socksInput.read(socksReply, bRead, 8 - bRead);
                if (retVal == -1)
                    break;
                bRead += retVal;
            }

            // SOCKS 4 reply: byte 0 must be the zero reply version and byte 1 the 0x5A "request
            // granted" status.
            if ((socksReply[0] != (byte) 0x00) || (socksReply[1] != (byte) 0x5a)) {
                ((AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger()).write(
                        ResourceHandler.getString("Bad_reply_from_SOCKS_serve_WARN__WARN_")); //$NON-NLS-1$
                socksInput.close();
                clientSocket.close();
                clientSocket = null;
                return null;
            }
        } catch (Exception e) {
            clientSocket = null;
            return null;
        }

        return clientSocket;
    }

    public void ascii() throws IOException {
        issueCommandCheck("TYPE A"); //$NON-NLS-1$
    }

    public void binary() throws IOException {
        issueCommandCheck("TYPE I"); //$NON-NLS-1$
    }

    public void cd(String s) throws IOException {
        issueCommandCheck("CWD " + s); //$NON-NLS-1$
    }

    /**
     * QUIT is sent, but the socket is closed in the finally block even if QUIT fails, and the
     * streams are dropped so the next openServer builds new ones.
     */
    public void closeServer() throws IOException {
        if (serverSocket != null) {
            try {
                issueCommand("QUIT"); //$NON-NLS-1$
            } finally {
                serverSocket.close();
                serverSocket = null;
                serverInput = null;
                serverOutput = null;
            }
        }
    }

    /**
     * Opens a TCP connection to the proxy and sends a 9-byte SOCKS 4 request for fhost:fport,
     * where cmd 1 asks to connect and 2 asks to bind; the reply is not read here, so callers must
     * follow with readSocksSocket. Any exception gives null.
     */
    public Socket connectSocksSocket(String fhost, int fport, int cmd) {
        Socket clientSocket = null;
        OutputStream socksOutput = null;
        InputStream socksInput = null;

        try {

            clientSocket = new Socket(fSocksHostName, fSocksPort);

            // Build a SOCKS 4 request.
            byte socksRequest[] = new byte[9];
            socksRequest[0] = 0x04; // ver = 4
            socksRequest[1] = (byte) cmd; // connect = 1, bind = 2
            // Port in network byte order, for example 21 gives the bytes 0x00 and 0x15.
            socksRequest[2] = (byte) (fport >> 8); // high byte for host port
            socksRequest[3] = (byte) fport; // low byte for host port
            // Bytes 4 to 7 carry the resolved destination address, and byte 8 is the zero that
            // ends an empty user ID.
            byte addr[] = InetAddress.getByName(fhost).getAddress();
            socksRequest[4] = addr[0];
            socksRequest[5] = addr[1];
            socksRequest[6] = addr[2];
            socksRequest[7] = addr[3];
            socksRequest[8] = 0x00;

            try {
                socksOutput = clientSocket.getOutputStream();
                socksOutput.write(socksRequest);
                socksOutput.flush();
            } catch (IOException e) {
                ((AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger()).write(
                        ResourceHandler.getString("7concat_EXC__EXC_", new Object[] { e })); //$NON-NLS-1$
                socksOutput.close();
                socksInput.close();
                clientSocket.close();
                clientSocket = null;
                serverSocket = null;

                throw e;
            }
        } catch (Exception e) {
            clientSocket = null;
            return null;
        }

        return clientSocket;
    }

    public void deleteDir(String s) throws IOException {
        issueCommandCheck("RMD " + s); //$NON-NLS-1$
    }

    public void deleteFile(String s) throws IOException {
        issueCommandCheck("DELE " + s); //$NON-NLS-1$
    }

    /**
     * Downloads remote file s into the caller's stream over a data connection opened in the chosen
     * mode, copying BUFLIMIT-byte chunks; closing the BufferedOutputStream also closes the
     * caller's stream. Any IOException or OutOfMemoryError surfaces as a FileNotFoundException
     * without a message.
     */
    public void get(String s, OutputStream stream) throws IOException, UserCancelledException {
        Socket dataConnection;

        try {
            byte buf[] = new byte[BUFLIMIT];
            int bytes_read = 0;

            if (bPassiveTransferMode)
                dataConnection = openDataConnectionPASV("RETR " + s); //$NON-NLS-1$
            else
                dataConnection = openDataConnection("RETR " + s); //$NON-NLS-1$

            FtpInputStream in = new FtpInputStream(dataConnection.getInputStream(), true);

            BufferedOutputStream out = new BufferedOutputStream(stream, BUFLIMIT);

            while (true) {
                bytes_read = in.read(buf, 0, BUFLIMIT);

                if (bytes_read == -1)
                    break;
                out.write(buf, 0, bytes_read);

                // Cancellation is checked after each chunk has been written, so the bytes received
                // so far are flushed to the stream before UserCancelledException is thrown.
                if (fMonitor != null && fMonitor.isCanceled()) {
                    out.flush();
                    out.close();
                    in.close();
                    dataConnection.close();
                    throw new UserCancelledException();
                }
            }

            out.flush();
            out.close();
            in.close();
            dataConnection.close();
        } catch (IOException e) {
            throw new FileNotFoundException();
        } catch (OutOfMemoryError e) {
            throw new FileNotFoundException();
        }
    }

    /**
     * Downloads remote file s into resp: a file of at most MAX_MEMORY_USAGE bytes becomes an
     * in-memory body, and a larger one is written to resp.getOSTempDest() with the body set to
     * null. Errors surface as FileNotFoundException, as in the other get.
     */
    public void get(String s, FTPResponse resp) throws IOException, UserCancelledException {
        int bytes_read = 0;
        FileOutputStream out = null;
        Socket dataConnection;

        byte[] temp = new byte[0];
        boolean tempExceeded = false;

        try {
            if (bPassiveTransferMode)
                dataConnection = openDataConnectionPASV("RETR " + s); //$NON-NLS-1$
            else
                dataConnection = openDataConnection("RETR " + s); //$NON-NLS-1$
            FtpInputStream in = new FtpInputStream(dataConnection.getInputStream(), true);
            byte[] buf = new byte[BUFLIMIT];
            // totalSize is shared with put, so it is reset at the start of every transfer.
            totalSize = 0;
            while (true) {
                bytes_read = in.read(buf, 0, BUFLIMIT);

                if (bytes_read == -1)
                    break;

                // Each chunk regrows temp by copying the whole buffer. Example with full
                // 50,000-byte chunks: after 20 chunks temp holds 1,000,000 bytes; the 21st would
                // make 1,050,000 > 1,048,576, so it switches to the file, and once tempExceeded is
                // set every later chunk goes to the file whatever its size.
                if (!tempExceeded && ((temp.length + bytes_read) <= MAX_MEMORY_USAGE)) {
                    byte[] newTemp = temp;
                    temp = new byte[temp.length + bytes_read];
                    System.arraycopy(newTemp, 0, temp, 0, newTemp.length);
                    System.arraycopy(buf, 0, temp, newTemp.length, bytes_read);
                } else {
                    tempExceeded = true;
                    // On the first overflow chunk the file is opened and the bytes already
                    // buffered are written first, so the file keeps the download's byte order.
                    if (out == null) {
                        File file = resp.getOSTempDest();
                        if (file == null) {
                            // No temporary destination is available, so the download fails; the
                            // outer catch reports it as FileNotFoundException.
                            throw new IOException();
                        } else {
                            out = new FileOutputStream(file);
                            out.write(temp);
                        }
                    }
                    out.write(buf, 0, bytes_read);
                }

                if (fMonitor != null && fMonitor.isCanceled()) {
                    in.close();
                    dataConnection.close();
                    if (out != null)
                        out.close();
                    throw new UserCancelledException();
                }
                totalSize += bytes_read;
                // syncExec runs the Runnable on the display thread and blocks until it finishes,
                // so the monitor's subtask text is updated once per chunk.
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        if (fMonitor != null) {
                            fMonitor.subTask(getProgressReport(totalSize));
                        }
                    }
                });
            }

            in.close();
            dataConnection.close();
            // A null body tells the caller that the data is in the temporary file rather than in
            // memory.
            if (out != null) {
                out.close();
                resp.setBody(null);
            } else {
                resp.setBody(new ByteArrayInputStream(temp));
            }
        } catch (IOException e) {
            throw new FileNotFoundException();
        } catch (OutOfMemoryError e) {
            throw new FileNotFoundException();
        }
    }

    public int getConnectionTimeout() {
        return fConnectionTimeout;
    }

    public IProgressMonitor getProgressMonitor() {
        return fMonitor;
    }

    /**
     * Sends one command line and returns readReply's result, resending while the result is
     * FTP_TRY_AGAIN. Any exception, including the FileNotFoundException that readReply throws for
     * 550, is rethrown as an IOException with the same message, and the pending-reply flag is
     * cleared.
     */
    protected int issueCommand(String sCommand) throws IOException {
        try {
            this.command = sCommand;
            // Consumes the final reply of an earlier transfer command so that this command's reply
            // is not mistaken for it.
            if (replyPending)
                readReply();
            replyPending = false;
            while (true) {
                serverOutput.println(sCommand);
                serverOutput.flush();
                int rc = readReply();
                if (rc == FTP_TRY_AGAIN)
                    continue;
                return rc;
            }
        } catch (Exception e) {
            replyPending = false;
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Turns any result other than FTP_SUCCESS into an IOException whose message is the full
     * command, arguments included.
     */
    protected void issueCommandCheck(String sCommand) throws IOException {
        int rc = issueCommand(sCommand);
        if (rc != FTP_SUCCESS)
            throw new IOException(sCommand);
    }

    /**
     * Sends LIST over a data connection and parses the listing one byte at a time, each byte taken
     * as one character; lines are split at '\n' and trimmed, which also drops '\r'. A line that
     * parseListLine cannot parse is skipped, and a last line with no trailing newline is not
     * added.
     */
    public Vector list() throws IOException {
        Vector v = new Vector();
        Socket dataConnection;

        try {
            if (bPassiveTransferMode)
                dataConnection = openDataConnectionPASV("LIST"); //$NON-NLS-1$
            else
                dataConnection = openDataConnection("LIST"); //$NON-NLS-1$

            BufferedInputStream in = new BufferedInputStream(dataConnection.getInputStream(), BUFLIMIT);

            int bytes_read = 0;
            String line = new String();
            while ((bytes_read = in.read()) != -1) {
                char a = (char) bytes_read;

                if (a == '\n') {
                    IDirectoryItem ci = parseListLine(line.trim());
                    if (ci != null)
                        v.addElement(ci);
                    line = new String();
                } else {
                    line += a;
                }
            }

            dataConnection.close();
            return v;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Needs an open control connection; sends USER, then PASS when sPass is not null. Only
     * FTP_ERROR fails, so a 331 "password required" reply counts as success.
     */
    public void login(String sUser, String sPass) throws IOException {
        if (serverSocket == null)
            throw new IOException();

        // user is stored before USER is sent, so a 530 reply reaches FTP_ERROR in readReply
        // instead of the no-user IOException; getFormat later reads it too.
        user = sUser;
        password = sPass;

        int rc = issueCommand("USER " + sUser); //$NON-NLS-1$

        if (rc == FTP_ERROR)
            throw new IOException();
        if (sPass != null) {
            rc = issueCommand("PASS " + sPass); //$NON-NLS-1$
            if (rc == FTP_ERROR)
                throw new IOException();
        }
    }

    /**
     * Proxy login variant that first sends SITE with the target host, then USER and PASS as in
     * login.
     */
    public void loginPastFirewall(String host, String sUser, String sPass) throws IOException {
        if (serverSocket == null)
            throw new IOException();

        user = sUser;
        password = sPass;

        int rc = issueCommand("SITE " + host); //$NON-NLS-1$
        if (rc == FTP_ERROR)
            throw new IOException();

        rc = issueCommand("USER " + sUser); //$NON-NLS-1$
        if (rc == FTP_ERROR)
            throw new IOException();

        if (sPass != null) {
            rc = issueCommand("PASS " + sPass); //$NON-NLS-1$
            if (rc == FTP_ERROR)
                throw new IOException();
        }
    }

    /**
     * Proxy login variant that sends the target host inside the user name, as USER user@host, then
     * PASS.
     */
    public void loginPastFirewall2(String host, String sUser, String sPass) throws IOException {
        if (serverSocket == null)
            throw new IOException();

        user = sUser;
        password = sPass;

        int rc = issueCommand("USER " + sUser + "@" + host); //$NON-NLS-1$ //$NON-NLS-2$
        if (rc == FTP_ERROR)
            throw new IOException();

        if (sPass != null) {
            rc = issueCommand("PASS " + sPass); //$NON-NLS-1$
            if (rc == FTP_ERROR)
                throw new IOException();
        }
    }

    /**
     * Proxy login variant that first sends OPEN with the target host, then USER and PASS.
     */
    public void loginPastFirewall3(String host, String sUser, String sPass) throws IOException {
        if (serverSocket == null)
            throw new IOException();

        user = sUser;
        password = sPass;

        int rc = issueCommand("OPEN " + host); //$NON-NLS-1$
        if (rc == FTP_ERROR)
            throw new IOException();

        rc = issueCommand("USER " + sUser); //$NON-NLS-1$
        if (rc == FTP_ERROR)
            throw new IOException();

        if (sPass != null) {
            rc = issueCommand("PASS " + sPass); //$NON-NLS-1$
            if (rc == FTP_ERROR)
                throw new IOException();
        }
    }

    public void mkdir(String s) throws IOException {
        issueCommandCheck("MKD " + s); //$NON-NLS-1$
    }

    /**
     * Walks the path one segment at a time, changing into each segment and creating it first when
     * CWD fails, so it ends inside the deepest directory. Segments are split on the local
     * File.separator, and empty segments are skipped, so a leading separator still resolves
     * relative to the current server directory; for example "a/b" on a Unix-style system runs CWD
     * a, then MKD a and CWD a if needed, then the same for b.
     */
    public void mkdirsAndCD(String remoteDirPath) throws IOException {
        StringTokenizer tokenizer = new StringTokenizer(remoteDirPath, File.separator);
        while (tokenizer.hasMoreTokens()) {
            String dir = tokenizer.nextToken();
            while (dir.endsWith(File.separator))
                dir = dir.substring(0, (dir.length() - 1));
            try {
                cd(dir);
            } catch (Exception e) {
                // Failure to create or enter a segment is logged and reported as
                // FileNotFoundException.
                try {
                    mkdir(dir);
                    cd(dir);
                } catch (IOException e1) {
                    ((AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger()).write(e1);
                    throw new FileNotFoundException();
                }
            }
        }
    }

    /**
     * Active mode. Without SOCKS it listens on an ephemeral port with a backlog of one, sends PORT
     * with the control socket's local address, sends the transfer command and then accepts the
     * server's incoming connection. With SOCKS it asks the proxy to BIND, sends the PORT address
     * the proxy reported, sends the command and waits for the proxy's second reply.
     */
    protected Socket openDataConnection(String sCommand) throws IOException {
        Socket dataConnection;
        if (fUseSocks == false) {
            // The local address of the control connection is advertised so the server connects
            // back to the interface it already talks to; each byte is made unsigned before it is
            // added to "PORT a,b,c,d,".
            byte addr[] = serverSocket.getLocalAddress().getAddress();

            ServerSocket ds = new ServerSocket(0, 1);
            ds.setSoTimeout(fConnectionTimeout);

            String PORT = "PORT "; //$NON-NLS-1$
            for (int i = 0; i < addr.length; i++)
                PORT += (addr[i] & 255) + ","; //$NON-NLS-1$

            // Port split into high and low bytes, for example 50123 gives 195,203 because 195 *
            // 256 + 203 = 50123.
            int rc = issueCommand(PORT
                    + (((ds.getLocalPort() >>> 8) & 255)) + new Character(',').toString() + ((ds.getLocalPort()) & 255));

            // The listening socket is closed on each error path so the port is released.
            if (rc == FTP_ERROR) {
                IOException e = new IOException(PORT);
                ds.close(); // make sure we get rid of this socket
                throw e;
            }

            rc = issueCommand(sCommand);
            if (rc == FTP_ERROR) {
                IOException e = new IOException(sCommand);
                ds.close();
                throw e;
            }

            // accept waits at most fConnectionTimeout and throws SocketTimeoutException if the
            // server never connects; only one connection is needed, so the listener is closed
            // afterwards.
            dataSocket = ds.accept();
            dataSocket.setSoTimeout(fConnectionTimeout);
            ds.close();
            dataConnection = dataSocket;
        } else {
            // Binds at the control connection's target host and port, which the proxy uses to
            // accept the server's connection.
            dataConnection = connectSocksSocket(host, port, 0x02);
            String portCmd = null;
            if ((portCmd = readSocksSocket(dataConnection)) != null) {
                int rc = issueCommand(portCmd);
                if (rc == FTP_ERROR) {
                    throw new IOException("PORT "); //$NON-NLS-1$
                }
            } else {
                dataConnection.close();
                dataConnection = null;
                throw new IOException();
            }

            int rc = issueCommand(sCommand);
            if (rc == FTP_ERROR) {
                throw new IOException(sCommand);
            }

            // May be null when the proxy's second reply is rejected.
            dataConnection = acceptSocksSocket(dataConnection);
        }

        return dataConnection;
    }

    /**
     * Passive mode: sends PASV, reads the server's address from its reply and connects to it
     * directly or through a SOCKS CONNECT, then sends the transfer command.
     */
    protected Socket openDataConnectionPASV(String sCommand) throws IOException {
        issueCommandCheck("PASV"); //$NON-NLS-1$

        String pasv = (String) serverResponse.elementAt(0);
        pasv = pasv.substring(pasv.indexOf("(") + 1); //$NON-NLS-1$
        pasv = pasv.substring(0, pasv.lastIndexOf(")")); //$NON-NLS-1$
        StringTokenizer st = new StringTokenizer(pasv, ","); //$NON-NLS-1$
        String host = ""; //$NON-NLS-1$
        host = host + st.nextElement() + "."; //$NON-NLS-1$
        host = host + st.nextElement() + "."; //$NON-NLS-1$
        host = host + st.nextElement() + "."; //$NON-NLS-1$
        host = host + st.nextElement();

        String hex1 = (String) st.nextElement();
        String hex2 = (String) st.nextElement();

        // Both port parts are parsed as decimal numbers.
        int port = (Integer.valueOf(hex1).intValue() << 8) + Integer.valueOf(hex2).intValue();

        if (fUseSocks == false) {
            // The data connection is opened before the transfer command is sent, so the server has
            // a connection when it starts the transfer.
            dataSocket = new Socket(host, port);

            dataSocket.setSoTimeout(fConnectionTimeout);

            int rc = issueCommand(sCommand);
            if (rc == FTP_ERROR) {
                IOException e = new IOException(sCommand);
                dataSocket.close(); // make sure we get rid of this socket
                throw e;
            }

        } else {
            // Only whether readSocksSocket returns non-null matters here; the PORT text it builds
            // is not used in passive mode.
            Socket clientSocket = connectSocksSocket(host, port, 0x01);

            if (readSocksSocket(clientSocket) != null) {
                int rc = issueCommand(sCommand);
                if (rc == FTP_ERROR) {
                    IOException e = new IOException(sCommand);
                    clientSocket.close(); // make sure we get rid of this socket
                    throw e;
                }
                return clientSocket;
            } else {
                // When the SOCKS reply is rejected, an IOException is thrown.
                clientSocket = null;
                throw new IOException();
            }
        }
        // Non-SOCKS path: the socket is kept in the dataSocket field and returned.
        return dataSocket;
    }

    /**
     * Any open control connection is closed first. Then a new one is opened directly or through
     * SOCKS, and the server greeting is read. When SOCKS fails, serverSocket is null and an
     * IOException is thrown.
     */
    public void openServer(String forceHost, int forcePort) throws IOException {
        // Stored before connecting so the SOCKS branch of openDataConnection can bind at the same
        // target later.
        host = forceHost;
        port = forcePort;

        if (serverSocket != null) {
            closeServer();
        }

        if (fUseSocks == false) {
            // OPEN SERVER NORMALLY
            serverSocket = new Socket(host, port);
        } else {
            // OPEN SERVER THROUGH SOCKS
            try {
                Socket clientSocket = connectSocksSocket(host, port, 1);
                if (readSocksSocket(clientSocket) != null) {
                    serverSocket = clientSocket;
                } else {
                    serverSocket = null;
                }
            } catch (Exception e) {
                serverSocket = null;
            }
            if (serverSocket == null)
                throw new IOException();
        }

        // Bounds each reply read so readReply cannot block forever on a silent server.
        serverSocket.setSoTimeout(fConnectionTimeout);
        serverOutput = new PrintWriter(new OutputStreamWriter(serverSocket.getOutputStream()), true);
        serverInput = new BufferedInputStream(serverSocket.getInputStream());
        // Reads the server's greeting reply, which must be consumed before the first command.
        readReply();
    }

    /**
     * Sorts the line into a layout, then derives the directory flag, name, date and size; any
     * exception, such as too few tokens, gives null and the line is dropped from the listing.
     * Format 3 still yields an item, with the whole line as name, a null date and size -1.
     */
    private IDirectoryItem parseListLine(String listLine) {
        boolean attribute = false;
        String fName = null;
        Date lastModified = null;
        long size = 0;
        String trimmedLine = listLine.trim();

        int format = getFormat(trimmedLine);

        try {
            attribute = parseListLineForDirectoryAttribute(trimmedLine, format);
            fName = parseListLineForFileName(trimmedLine, format, attribute);
            lastModified = parseListLineForDate(trimmedLine, format);
            size = parseListLineForSize(trimmedLine, format);
        } catch (Exception e) {
            return null;
        }

        IDirectoryItem ci = new DirectoryItem(fName, attribute, lastModified, size);
        return ci;

    }

    /**
     * Layout codes: 3 when there is no space or fewer than three tokens, 0 when the line starts
     * with the upper-cased user name, 2 when it starts with a digit, otherwise 1. For example
     * "-rw-rw-rw- 1 owner group 1323275 Feb 29 08:41 example.zip" is 1 and "11-04-05 02:40PM 1604
     * output.txt" is 2. user must already be set by a login method; a null user makes this throw,
     * and list reports that as IOException.
     */
    private int getFormat(String listLine) {
        int format = 3; // unknown format
        // check if the format is one that we support
        // needs to start with:
        // pattern:
        // LOGIN string datestamp somethingelse
        // linux:
        // -rw-rw-rw- 1 owner group 1323275 Feb 29 08:41 example.zip
        // MVS:
        // LOGIN 1 FB 80 117 286 02/29/2000 10:01 DATASET.NAME
        // ZOS:
        // LOGIN 08:56:21 1 FB 80 80 85850 02/26/2002 08:56:21 DATASET.NAME.XML
        // As400:
        // 05/18/04 10:36:06 566 .DAT (dir)
        // 02/01/05 09:00:22 528 .QMQghead (
        // 11-04-05 02:40PM 1604 output.txt (format ended with file name)

        if (listLine.indexOf(" ") <= 0 || (new StringTokenizer(listLine).countTokens() < 3)) { //$NON-NLS-1$
            // indexOf returns -1 for no space and 0 for a leading space, so both count as unknown.
            format = 3;
        } else if (listLine.startsWith(user.toUpperCase())) {
            format = 0;
        } else {
            // Only the first character is tested; a parse failure means the line starts with
            // neither the user name nor a digit.
            try {
                Integer.parseInt(listLine.substring(0, 1)); // check if first position is a number
                format = 2;
            } catch (NumberFormatException e) {
                // ListLine doesn't start with string or number
                // assume we have a format identical to an unix.
                format = 1;
            }
        }
        return format;
    }

    /**
     * Directory test per layout: "*DIR" anywhere for 0, a leading 'd' permission flag for 1,
     * "<DIR>" anywhere for 2; any other layout reports a file.
     */
    public static boolean parseListLineForDirectoryAttribute(String listLine, int format) {
        String trimmedLine = listLine.trim();
        boolean attribute = false;
        if (format == 0) {
            if (trimmedLine.indexOf("*DIR") >= 0) { //$NON-NLS-1$
                attribute = true;
            }
        } else if (format == 1) {
            if (trimmedLine.startsWith("d")) { //$NON-NLS-1$
                attribute = true;
            }
        } else if (format == 2) { // presumes iSeries Format
            if (trimmedLine.indexOf("<DIR>") >= 0) { //$NON-NLS-1$
                attribute = true;
            }
        }
        return attribute;
    }

    /**
     * Strips the leading fields one token at a time from the text itself, rather than rejoining
     * tokens, so spaces inside a file name survive. For layout 1, tokens 0 to 7 (permissions,
     * links, owner, group, size, month, day, time) are removed, and "-rw-rw-rw- 1 owner group
     * 1323275 Feb 29 08:41 my file.zip" gives "my file.zip". A line below the token count for its
     * layout, or any other layout, returns the whole trimmed line.
     */
    public static String parseListLineForFileName(String listLine, int format, boolean isDirectory) {
        String trimmedLine = listLine.trim();
        StringTokenizer tokenizerOfLine = new StringTokenizer(trimmedLine);
        ArrayList tokenList = new ArrayList();
        while (tokenizerOfLine.hasMoreTokens()) {
            tokenList.add(tokenizerOfLine.nextToken());
        }
        // Index of the last token to strip; the loop removes tokens 0 through this index
        // inclusive, and for layout 2 directories the extra token is the directory marker.
        int lastIndexOfTokenBeforeFileName = 0;
        // get the last position of the '...' to ignore from the file name token
        if (format == 0 && tokenList.size() > 4) { // OS/390
            lastIndexOfTokenBeforeFileName = 4;
        } else if (format == 1 && tokenList.size() >= 7) { // Linux
            lastIndexOfTokenBeforeFileName = 7;
        } else if (format == 2) { // Iseries
            lastIndexOfTokenBeforeFileName = isDirectory ? 2 : 1;
        } else {
            // this is expected if remote system is not Zos Unix, Linux or IBM i
            return trimmedLine;
        }

        // Loop through elements of line to determine when the file name started.
        // When looking for fileName start point ignore padding
        for (int i = 0; i <= lastIndexOfTokenBeforeFileName; i++) {
            String token = (String) tokenList.get(i);
            // Searching the remaining text, from which earlier tokens are already cut, finds each
            // token at its own position rather than at an earlier copy.
            trimmedLine = trimmedLine.substring(trimmedLine.indexOf(token) + token.length()).trim();
        }

        // A whole number followed by a space at the front is dropped; for layout 2 this removes
        // the size, so "11-04-05 02:40PM 1604 output.txt" becomes "1604 output.txt" after the loop
        // and then "output.txt".
        if (trimmedLine.indexOf(" ") > 0) {
            try {
                Long.parseLong(trimmedLine.substring(0, trimmedLine.indexOf(" ")));
                trimmedLine = trimmedLine.substring(trimmedLine.indexOf(" ") + 1);
            } catch (NumberFormatException nfe) {

            }

        }
        return trimmedLine;

    }

    /**
     * Joins the date tokens of the layout and parses them; a parse failure gives null because a
     * ParsePosition is passed, while too few tokens throw IndexOutOfBoundsException to the caller.
     * Null input or layout 3 gives null, and month names are matched in the default locale.
     */
    public static Date parseListLineForDate(String listLine, int format) {
        Date lastModified = null;
        // Verify we have a supported format
        if ((format == 0 || format == 1 || format == 2) && (listLine != null)) {
            String trimmedLine = listLine.trim();
            StringTokenizer tokenizerOfLine = new StringTokenizer(trimmedLine);

            ArrayList tokenList = new ArrayList();
            while (tokenizerOfLine.hasMoreTokens()) {
                tokenList.add(tokenizerOfLine.nextToken());
            }

            StringBuffer lastModifiedString = new StringBuffer();
            // Layout 0 uses tokens 2 and 3 as a date and a seconds-precision time.
            if (format == 0) { // OS/390
                int index0type = 2;
                int index1type = 4;
                for (int i = index0type; i < index1type; i++) { // index 2 and 3
                    lastModifiedString.append(tokenList.get(i) + " "); //$NON-NLS-1$
                }
                String datePart = lastModifiedString.toString().trim();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss"); //$NON-NLS-1$
                lastModified = dateFormat.parse(datePart, new ParsePosition(0));
            } else if (format == 1) { // UNIX
                int index0type = 5;
                int index1type = 7;

                for (int i = index0type; i <= index1type; i++) { // index 5, 6 and 7
                    lastModifiedString.append(tokenList.get(i) + " "); //$NON-NLS-1$
                }
                String datePart = lastModifiedString.toString().trim();
                SimpleDateFormat dateFormat;
                // A time such as "Jan 5 08:41" carries no year, so it is parsed and the current
                // year is set; otherwise "MMM d yy" is used, and a four-digit year such as "Feb 29
                // 2000" is taken literally because it is not exactly two digits.
                if (datePart.indexOf(":") >= 0) {// Don't know if always formatted like this //$NON-NLS-1$
                    dateFormat = new SimpleDateFormat("MMM d HH:mm"); //$NON-NLS-1$
                    lastModified = dateFormat.parse(datePart, new ParsePosition(0));
                    // no year is given, so the current year is used
                    if (lastModified != null) {
                        Calendar gc2 = Calendar.getInstance();
                        gc2.setTime(lastModified);
                        Calendar gc = Calendar.getInstance();
                        gc2.set(Calendar.YEAR, gc.get(Calendar.YEAR));
                        lastModified = gc2.getTime();
                    }
                } else {
                    dateFormat = new SimpleDateFormat("MMM d yy"); //$NON-NLS-1$
                    lastModified = dateFormat.parse(datePart, new ParsePosition(0));
                }

            } else if (format == 2) { // iSeries
                int index0type = 0;
                int index1type = 2;
                for (int i = index0type; i < index1type; i++) {
                    lastModifiedString.append(tokenList.get(i) + " "); //$NON-NLS-1$
                }
                String datePart = lastModifiedString.toString().trim();
                // Layout 2 uses tokens 0 and 1 with a 12-hour clock, so "11-04-05 02:40PM" parses
                // to 4 November 2005, 14:40, with the two-digit year resolved near the current
                // date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yy hh:mma"); //$NON-NLS-1$
                lastModified = dateFormat.parse(datePart, new ParsePosition(0));
            }
        }
        return lastModified;
    }

    /**
     *
     * @param listLine Line of text retrieved from listing on remote system
     * @param format - type of remote system
     * @return long - size of directory, or file in bytes or -1 if unable to determine size
     */
    public static long parseListLineForSize(String listLine, int format) {

        // size of directory, or file in bytes

        String trimmedLine = listLine.trim();
        // Only layouts 0 to 2 have a known size column.
        if(format == 0 || format == 1 || format == 2){
        } else {
            return -1;
        }

        String currentLineString = null;

        currentLineString = trimmedLine;

        StringTokenizer tokenizerOfLine = new StringTokenizer(currentLineString);

        ArrayList tokenList = new ArrayList();
        while (tokenizerOfLine.hasMoreTokens()) {
            tokenList.add(tokenizerOfLine.nextToken());
        }
        // Size is at a different token for each os: token 2 for zos, token 5 for unix, token 3 for iSeries
        String sFSize = null;

        // Size token per layout: index 1 for 0 when there are more than three tokens, index 4 for
        // 1 (after permissions, links, owner and group), index 2 for 2; a missing token leaves
        // sFSize null.
        if (format == 0) {

            int size1IndexType = 1;
            if (tokenList.size() > 3) {
                sFSize = (String) tokenList.get(size1IndexType);
            }
        }
        if (format == 1 && tokenList.size() >= 5) {
            int index = 4;
            sFSize = (String) tokenList.get(index);
        } else if (format == 2 && tokenList.size() >= 3) {
            int index = 2;
            sFSize = (String) tokenList.get(index);
        }

        try {
            // parseInt throws NumberFormatException for null, non-numeric text or values above
            // 2,147,483,647, and each of these gives -1; a parsed size is logged with its line.
            int f_size = Integer.parseInt(sFSize);
            ((AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger()).write(ResourceHandler.getString("Current_UI_", new Object[] { currentLineString })); //$NON-NLS-1$
            ((AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger()).write(ResourceHandler.getString("size_UI_", new Object[] { Integer.valueOf(f_size).toString() })); //$NON-NLS-1$
            return f_size;
        } catch (NumberFormatException nfe) {
            // reset the file size.
            return -1;
        }
    }

    /**
     * Uploads the local file localDirectory + sFileName under the name sFileName in the server's
     * current directory; the two are concatenated as they are, so localDirectory must end with a
     * separator. Errors surface as FileNotFoundException, and the finally block closes every
     * stream and the data connection.
     */
    public void put(String localDirectory, String sFileName) throws IOException, UserCancelledException {
        Socket dataConnection = null;
        FileInputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        FtpOutputStream outputStream = null;
        try {
            byte buf[] = new byte[BUFLIMIT];
            int bytes_read = 0;

            // The local file is opened before any data command, so a missing local file fails
            // without contacting the server.
            inputStream = new FileInputStream(localDirectory + sFileName);
            if (bPassiveTransferMode)
                dataConnection = openDataConnectionPASV("STOR " + sFileName); //$NON-NLS-1$
            else
                dataConnection = openDataConnection("STOR " + sFileName); //$NON-NLS-1$

            outputStream = new FtpOutputStream(dataConnection.getOutputStream(), true);

            bufferedInputStream = new BufferedInputStream(inputStream, BUFLIMIT);
            // Shared progress counter, reset for this transfer.
            totalSize = 0;

            while ((bytes_read = bufferedInputStream.read(buf, 0, BUFLIMIT)) != -1) {
                outputStream.write(buf, 0, bytes_read);

                // Cancellation is checked after each chunk is sent, so the server may already hold
                // a partial file.
                if (fMonitor != null && fMonitor.isCanceled()) {
                    outputStream.flush();
                    bufferedInputStream.close();
                    inputStream.close();
                    outputStream.close();
                    dataConnection.close();
                    throw new UserCancelledException();
                }
                totalSize += bytes_read;
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        if (fMonitor != null) {
                            fMonitor.subTask(getProgressReport(totalSize));
                        }
                    }
                });
            }
        } catch (IOException e) {
            throw new FileNotFoundException();
        } catch (OutOfMemoryError e) {
            throw new FileNotFoundException();
        } finally {
            // Flushes the FTP output before closing so buffered bytes reach the server on normal
            // completion.
            if (outputStream != null)
                outputStream.flush();
            if (bufferedInputStream != null)
                bufferedInputStream.close();
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null)
                outputStream.close();
            if (dataConnection != null)
                dataConnection.close();
        }
    }

    /**
     * A PWD reply such as 257 "/home/user" is current directory yields /home/user, the text
     * between the first and last double quote (character 34) of the last reply line.
     */
    public String pwd() throws IOException {
        issueCommandCheck("PWD"); //$NON-NLS-1$
        int i1 = response.indexOf(34);
        int i2 = response.lastIndexOf(34);
        return response.substring(i1 + 1, i2);
    }

    /**
     * Maps the reply code to a result: 550 throws FileNotFoundException with a localized message;
     * 530 throws IOException when no user is set and otherwise falls through to FTP_ERROR; other
     * 5xx and all 4xx give FTP_ERROR; 1xx, 2xx and 3xx give FTP_SUCCESS. An unparsed code of -1
     * divides to 0 and reaches the default case.
     */
    protected int readReply() throws IOException {
        lastReplyCode = readServerResponse();

        switch (lastReplyCode / 100) {
        case 5:
            switch (lastReplyCode) {
            case 550:
                throw new FileNotFoundException(ResourceHandler.getString("Access_is_denied_EXC_")); //$NON-NLS-1$
            case 530:
                if (user == null)
                    throw new IOException();
            default:
                return FTP_ERROR;
            }

        // Falls through on purpose: a preliminary reply counts as success, but its final reply
        // must still be read, which replyPending arranges.
        case 1:
            replyPending = true;
        case 2:
        case 3:
            return FTP_SUCCESS;
        case 4:
        default:
            return FTP_ERROR;
        }
    }

    /**
     * Reads one complete reply and returns the code of its last line, also stored in
     * lastReplyCode. A single line such as "200 OK" ends the reply at once; a line such as
     * "230-Welcome" opens a multi-line reply that ends at the next line with the same code and no
     * '-' after it. Every line is added to serverResponse, and response keeps the last one.
     */
    public int readServerResponse() throws IOException {
        StringBuffer replyBuf = new StringBuffer(32);
        int c;
        int continuingCode = -1;
        int code;

        serverResponse.setSize(0);

        while (true) {
            // At end of stream the inner loop exits with c set to -1; an empty line then has code
            // -1.
            while ((c = serverInput.read()) != -1) {
                if (c == '\r') {
                    // CR LF is stored as a single '\n'; a lone CR is kept and the byte after it is
                    // appended as usual.
                    if ((c = serverInput.read()) != '\n')
                        replyBuf.append('\r');
                }
                replyBuf.append((char) c);
                if (c == '\n')
                    break;
            }

            response = replyBuf.toString();
            replyBuf.setLength(0);

            try {
                // A line shorter than three characters or with a non-numeric start gets code -1.
                code = Integer.parseInt(response.substring(0, 3));
            } catch (NumberFormatException e) {
                code = -1;
            } catch (StringIndexOutOfBoundsException e) {
                code = -1;
            }

            serverResponse.addElement(response);
            if (continuingCode != -1) {
                // end of a multi-line reply
                if (code == continuingCode && (response.length() < 4 || response.charAt(3) != '-')) {
                    // Example: "230-Welcome", "230-More text" and "230 Done" stay in one reply;
                    // only the third ends it, and lines with other codes in between are kept.
                    continuingCode = -1;
                    break;
                }
                // The stream ended in the middle of a multi-line reply.
                if (c == -1)
                    throw new IOException();
            } else if (response.length() >= 4 && response.charAt(3) == '-') {
                continuingCode = code;
            } else {
                // Single-line reply.
                break;
            }
        }

        return lastReplyCode = code;
    }

    public String readSocksSocket(Socket clientSocket) {
        InputStream socksInput = null;
        byte[] ipDest = null;
        try {
            // The proxy's own address is resolved first and used when the reply carries an
            // all-zero address.
            ipDest = InetAddress.getByName(fSocksHostName).getAddress();
            int retVal = 0;
            int bRead = 0;
            socksInput = clientSocket.getInputStream();
            // Fixed 10-second wait, as in acceptSocksSocket.
            clientSocket.setSoTimeout(10 * 1000);
            byte[] socksReply = new byte[8]; // should be a VN CD DSTPORT DSTIP USERID NULL

            while (bRead < 8) {
                retVal = socksInput.read(socksReply, bRead, 8 - bRead);
                if (retVal == -1) {
                    break;
                }
                bRead += retVal;
            }

            if ((socksReply[0] == (byte) 0x00) && (socksReply[1] == (byte) 0x5Al)) {
                String newIP = new String("" + (socksReply[4] & 0xFF)); //$NON-NLS-1$

                int hiPort = socksReply[2] & 0xFF;
                int loPort = socksReply[3] & 0xFF;
                for (int i = 5; i < 8; ++i) {
                    newIP = newIP + "." + (socksReply[i] & 0xFF); //$NON-NLS-1$
                }
                // Port in network byte order from reply bytes 2 and 3.
                int dataPort = (hiPort << 8) + (loPort << 0);

                if (!newIP.equals("0.0.0.0")) { //$NON-NLS-1$
                    ipDest = new byte[4];
                    System.arraycopy(socksReply, 4, ipDest, 0, 4);
                }

                String PORT = "PORT "; //$NON-NLS-1$
                for (int i = 0; i < ipDest.length; i++)
                    PORT += (ipDest[i] & 255) + ","; //$NON-NLS-1$

                return PORT + (((dataPort >> 8) & 255)) + new Character(',').toString() + ((dataPort) & 255);
            }
            ((AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger()).write(
                    ResourceHandler.getString("Bad_reply_from_SOCKS_serve_WARN__WARN_")); //$NON-NLS-1$
            socksInput.close();
            clientSocket.close();
            clientSocket = null;
            return null;
        } catch (IOException e) {
            ((AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger()).write(
                    ResourceHandler.getString("7concat_EXC__EXC_", new Object[] { e })); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * RNFR must succeed before RNTO is sent; a failure of either throws IOException.
     */
    public void renameFile(String sOldName, String sNewName) throws IOException {
        issueCommandCheck("RNFR " + sOldName); //$NON-NLS-1$
        issueCommandCheck("RNTO " + sNewName); //$NON-NLS-1$
    }

    /**
     * Milliseconds; takes effect for the next openServer and for every data connection opened
     * afterwards.
     */
    public void setConnectionTimeout(int milliseconds) {
        fConnectionTimeout = milliseconds;
    }

    public void setOverwriteQuery(IOverwriteQuery query) {
        fOverwriteCallback = query;
    }

    public void setPassiveTransferMode(boolean bMode) {
        bPassiveTransferMode = bMode;
    }

    public void setProgressMonitor(IProgressMonitor fMonitor) {
        this.fMonitor = fMonitor;
    }

    /**
     * Returns the subtask text shown after each transfer chunk; it ignores the byte count and
     * returns an empty string, so an override must supply any visible progress text.
     */
    protected String getProgressReport(long totalSize) {
        return ""; //$NON-NLS-1$
    }

}
