package com.ibm.iwt.ftp;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** An FTP server on 127.0.0.1 that serves a new temporary folder to user "web", password "secret". */
public class FtpTestServer {
	public final File root;
	public final int port;
	private final FtpServer server;

	public FtpTestServer() throws Exception {
		root = Files.createTempDirectory("ftproot").toFile();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 asks the system for a free port; the real number is only known after start.
		listenerFactory.setPort(0);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		// Passive data connections are announced on loopback so clients connect back to the same
		// host.
		data.setPassiveAddress("127.0.0.1");
		listenerFactory.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		Listener listener = listenerFactory.createListener();
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setFile(File.createTempFile("ftpusers", ".properties"));
		// With clear-text storage, the password saved below compares equal to the one a client
		// sends at login.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName("web");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		// WritePermission lets the user upload files and create folders, which the export and
		// publish tests need.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		userManager.save(user);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener);
		factory.setUserManager(userManager);
		server = factory.createServer();
		server.start();
		// Read after start because the listener only has its bound port once the server is
		// running.
		port = listener.getPort();
	}

	/** Writes a file under the served folder, making its folders. */
	public File put(String path, byte[] content) throws Exception {
		File file = new File(root, path);
		// Creates missing parent folders for nested paths such as "sub/c.gif"; the parent is never
		// null because the file always lies under root.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	public void stop() {
		server.stop();
	}
}
