package tools.http;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * テレグラムをレスポンスする
 */
public class HttpSimulator {

	private ExecutorService pool;
	private volatile boolean isRunning;
	private ServerSocket ssock;
	private HttpUtil httpUtil = new HttpUtil();
	private File telegramDir;

	/**
	 * リクエスト待ち受け
	 */
	public HttpSimulator(String telegramDir) throws IOException  {
		ssock = new ServerSocket();
		isRunning = false;
		pool = Executors.newCachedThreadPool();
		this.telegramDir = new File(telegramDir);
	}
	
	/**
	 * スレッド実行の場合はこのメソッドをオーバライド
	 */
	protected void perform(final Socket sock) {
		
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					dealWithRequest(httpUtil.parseRequest(sock.getInputStream()), sock);
				}
				catch(Exception ex) {

					Logger.error(ExceptionUtils.getStackTrace(ex));
					try {
						response("500.txt", sock);
					}
					catch(IOException ex2) {
						Logger.error(ExceptionUtils.getStackTrace(ex2));
					}
				}
				finally {
					try {
						sock.close();
					}
					catch(IOException ex) {
					}
				}
			}
		});
	}
	
	/**
	 * 受信処理
	 */
	protected void dealWithRequest(HttpRequest req, Socket sock) throws IOException {
		response("response.txt", sock);
	}
	
	protected void response(String file, Socket sock) throws IOException {

		// Templates are read and written as Windows-31J, and splitHeadAndBody turns every line
		// ending into CRLF.
		String responseTxt = FileUtils.readFileToString(new File(this.telegramDir, file),"Windows-31J");
		String[] parts = Utils.splitHeadAndBody(responseTxt);

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("Date", httpUtil.getRFCDateHeader());

		// The body is filled in first so that $ContentLength$ in the header gets the body's
		// Windows-31J byte count, not its char count; both parts can use $Date$.
		String body = Utils.replaceTag(parts[1], vars);
		vars.put("ContentLength", String.valueOf(body.getBytes("Windows-31J").length));
		
		String header = Utils.replaceTag(parts[0], vars);
		String response = header + body;

		IOUtils.write(response, sock.getOutputStream(), "Windows-31J");
	}
	
	/**
	 * 待ち受け開始(同期)
	 */
	public void start(int port) throws IOException  {
		isRunning = true;
		ssock.bind(new InetSocketAddress("127.0.0.1", port));

		// Calling stop() from another thread clears the volatile flag and closes the socket, which
		// makes a waiting accept throw and ends start.
		while (isRunning) {
			perform(ssock.accept());
		}
	}

	/**
	 * 待ち受け停止
	 */
	public void stop() {
		pool.shutdownNow();
		isRunning = false;
		try {
			if (ssock != null && !ssock.isClosed()) {
				ssock.close();
			}
		}
		catch (IOException e) {
			Logger.error(ExceptionUtils.getStackTrace(e));
		}
	}
	
	public static void main(String[] args) throws Exception {
		
		HttpSimulator sim = new HttpSimulator(args.length > 0 ? args[0] : "d:/telegram");
		sim.start(8888);
	}

}
