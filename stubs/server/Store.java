package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * 替身服务器的内存数据：由 seed.json 与各业务的 seed-*.json（{表名: [行, ...]}）填入的表，以及上传/种子文件。
 */
public class Store {

	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	private final Map<String, Long> lastIds = new HashMap<String, Long>();
	/** 上传的文件，按保存名 */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 种子文件目录（stubs/server/files） */
	private final File folder;

	public Store(File dir) {
		folder = new File(dir, "files");
		// seed.json, then each area's seed-*.json; rows of a table named twice are appended
		File[] seeds = dir.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
		Arrays.sort(seeds);
		for (File file : seeds) {
			try {
				JSONObject all = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"), Feature.OrderedField);
				for (String name : all.keySet()) {
					table(name).addAll(all.getJSONArray(name));
				}
			} catch (IOException e) {
				throw new IllegalStateException("读不到 " + file, e);
			}
		}
	}

	/** 一张表；没有时建一张空表 */
	public synchronized JSONArray table(String name) {
		JSONArray rows = tables.get(name);
		if (rows == null) {
			rows = new JSONArray();
			tables.put(name, rows);
		}
		return rows;
	}

	/** 一张表的各行 */
	public synchronized List<JSONObject> rows(String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : table(name)) {
			list.add((JSONObject) o);
		}
		return list;
	}

	/** 表里第一行 field 等于 value 的记录；没有时为 null */
	public synchronized JSONObject find(String table, String field, String value) {
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (value != null && value.equals(row.getString(field))) {
				return row;
			}
		}
		return null;
	}

	/** 新编号：大于表中所有 *_id 数值的下一个数 */
	public synchronized String nextId(String table) {
		Long last = lastIds.get(table);
		if (last == null) {
			last = 0L;
			for (Object o : table(table)) {
				for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
					if (e.getKey().endsWith("id") && e.getValue() != null
							&& e.getValue().toString().matches("\\d{1,18}")) {
						last = Math.max(last, Long.parseLong(e.getValue().toString()));
					}
				}
			}
		}
		lastIds.put(table, ++last);
		return last.toString();
	}

	public synchronized void putFile(String name, byte[] bytes) {
		files.put(name, bytes);
	}

	/** 先找上传的文件，再找种子目录；没有时为 null */
	public synchronized byte[] getFile(String name) {
		byte[] bytes = files.get(name);
		if (bytes != null || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return bytes;
		}
		File file = new File(folder, name);
		try {
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
