// Stand-in backend (see Backend): file uploads and the client's crash logs.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static backend.Backend.*;

class Uploads {
    static void register() {
        // multipart field "file"; the reply gives the stored file's URL as data.filePath
        route(req -> {
            byte[] file = req.files.get("file");
            if (file == null) return result(500, "没有文件", null);
            String url = keep(req.fileNames.get("file"), file);
            JsonObject data = new JsonObject();
            data.addProperty("filePath", url);
            JsonObject upload = new JsonObject();
            upload.addProperty("filePath", url);
            upload.addProperty("size", file.length);
            table("uploads").add(upload);
            if (req.path.endsWith("uploadLogFile.do")) {
                JsonObject log = new JsonObject();
                log.addProperty("filePath", url);
                log.addProperty("content", new String(file, StandardCharsets.UTF_8));
                table("logFiles").add(log);
            }
            return ok(data);
        }, "uploadFile.do", "uploadLogFile.do");
        route(req -> {
            table("clientLogs").add(req.data);
            return taskOk(null);
        }, "sendClientLog");
    }
}
