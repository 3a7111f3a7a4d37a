/*
 * Stand-in for Tormemex support's log receiver (stubs/server), which can't be had: it takes the
 * zip that the app's LogUploader posts to https://support.tormemex.example/logs (stubs/hosts points
 * that name here) and keeps each upload's files in memory, by name.
 */
package tieserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class LogReceiver implements HttpHandler
{
	public static final String PATH = "/logs";

	private final List<Map<String, String>> uploads = new ArrayList<>();

	/** @return each upload received: its files' names and texts */
	public synchronized List<Map<String, String>> getUploads()
	{
		return new ArrayList<>(uploads);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> files = new LinkedHashMap<>();
		try (ZipInputStream zip = new ZipInputStream(exchange.getRequestBody()))
		{
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
			{
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				zip.transferTo(content);
				files.put(entry.getName(), content.toString(StandardCharsets.UTF_8));
			}
		}
		int status = files.containsKey("comment.txt") ? 200 : 400;
		if (status == 200)
		{
			synchronized (this)
			{
				uploads.add(files);
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
