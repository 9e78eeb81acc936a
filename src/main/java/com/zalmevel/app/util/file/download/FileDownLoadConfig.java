/*
 * Holds the settings of one download in a single process-wide instance and derives the local paths
 * from them. DownLoadModel writes the public fields, and getAbsulteFilePath, getLoadedTempFilePath
 * and getDirPath turn them into paths. The file name comes from fileName or from the URL's query
 * string. The directory is saveDirPath, or the loaded-files path built from loadedDirId and the
 * login id. Resolving a path writes the chosen name back into fileName, so later calls reuse it.
 */
package com.zalmevel.app.util.file.download;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.file.FilePathType;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class FileDownLoadConfig{

    // 下载地址
    public String downLoadUrl;
    // 文件存放位置
    public String saveDirPath;
    // 文件名称
    public String fileName;
    // 文件版本
    public String fileVer;
    // 指定文件路径（文件存放的全路径）
    public String saveFilePath;
    // 是否存放到用户目录
    public boolean isInLoadedFiles;
    // 存放到用户目录路径
    public String inLoadedFilesPath;
    // 文件目录id
    public String loadedDirId;
    // 方法 post get
    public String method;
    // url参数
    public JSONObject downloadParam;
    // header
    public JSONObject downloadHeader;
    // 打开文件
    public int autoOpen;
    // 解压
    public int unzip;


    /**
     * Maps each permission level to the string code returned by getPersmissionType; the field's
     * initial "2" is replaced by the constructor argument for every constant.
     */
    public enum DownLoadPermissionType{

        NO_LOGIN_DOWNLOAD("1"),       //无登录权限

        LOGIN_DOWNLOAD("2"),     //登录权限

        PERMISSION_DOWNLOAD("3"); //页面权限

        DownLoadPermissionType(String persmissionType){
            this.persmissionType = persmissionType;
        }

        String persmissionType = "2";

        public String getPersmissionType(){
            return this.persmissionType;
        }
    }

    public FileDownLoadConfig(){
        this.saveDirPath = FilePathType.FileDownLoadDefaultPath;
        this.inLoadedFilesPath = FilePathType.LoadedFilesPathForFileMessage;
    }

    /**
     * With this holder class, INSTANCE is created on first use of getInstance, and class
     * initialization ensures that happens only once.
     */
    private static final class InstanceHolder{

        private static final FileDownLoadConfig INSTANCE = new FileDownLoadConfig();

    }

    /**
     * 配置唯一实例
     * @return 实例
     */
    public static FileDownLoadConfig getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 配置唯一的干净实例
     * @return 实例
     */
    public static FileDownLoadConfig getCleanInstance(){
        FileDownLoadConfig config = getInstance();

        config.reset();

        return config;
    }

    /**
     * Restores the constructor's default paths and clears the rest; method, downloadParam and
     * downloadHeader go to null, while the string fields go to empty strings.
     */
    private void reset(){
        this.downLoadUrl = "";
        this.saveDirPath = FilePathType.FileDownLoadDefaultPath;
        this.fileName ="";
        this.saveFilePath ="";
        this.isInLoadedFiles = false;
        this.inLoadedFilesPath = FilePathType.LoadedFilesPathForFileMessage;
        this.loadedDirId = "";
        this.method = null;
        this.downloadParam = null;
        this.downloadHeader = null;
        this.autoOpen = 0;
        this.unzip = 0;
    }

    /**
     * 获取文件绝对路径
     * @return
     */
    public String getAbsulteFilePath(){

        // fromUrl records whether the name must come from the URL, so that only a name taken from
        // the query string is URL-decoded and a caller's name is used exactly as given.
        boolean fromUrl = StringUtils.isEmpty(fileName);
        // Query keys are matched case-sensitively, so the three spellings are tried in turn and
        // the first non-empty value wins.
        if(StringUtils.isEmpty(fileName)){
            fileName =getRequestParameterForUrl(downLoadUrl,"filename");
        }
        if(StringUtils.isEmpty(fileName)){
            fileName =getRequestParameterForUrl(downLoadUrl,"fileName");
        }

        if(StringUtils.isEmpty(fileName)){
            fileName =getRequestParameterForUrl(downLoadUrl,"FileName");
        }

        if(fromUrl && !StringUtils.isEmpty(fileName)){
            try {
                // For example, "report%20v1.pdf" becomes "report v1.pdf"; if decoding throws, as
                // on a malformed escape such as "%zz", the raw value is kept.
                fileName = URLDecoder.decode(fileName, "utf-8");
            }catch ( Exception e){
                e.printStackTrace();
            }

        }

        // Strips any directory part, so "../x/a.pdf" becomes "a.pdf"; a name of "." or ".."
        // becomes empty and then falls back to a random UUID.
        fileName = toFileName(fileName);

        if (StringUtils.isEmpty(fileName)){
            fileName = UUID.randomUUID().toString();
        }

        // The path is a plain concatenation, so saveDirPath must carry its own trailing separator;
        // getLoadedFilePath adds one itself when loadedDirId is set.
        if(isInLoadedFiles){
            return getLoadedFilePath() + fileName;
        }else {

            return saveDirPath + fileName;
        }
    }


    /**
     * 获取临时文件路径
     * @return
     */
    public String getLoadedTempFilePath(){

        // Resolves the name the same way as getAbsulteFilePath and shares the stored fileName, so
        // both paths end in the same name; the directory is always the temp path, whatever
        // isInLoadedFiles says.
        boolean fromUrl = StringUtils.isEmpty(fileName);
        if(StringUtils.isEmpty(fileName)){
            fileName =getRequestParameterForUrl(downLoadUrl,"filename");
        }

        if(StringUtils.isEmpty(fileName)){
            fileName =getRequestParameterForUrl(downLoadUrl,"fileName");
        }

        if(StringUtils.isEmpty(fileName)){
            fileName =getRequestParameterForUrl(downLoadUrl,"FileName");
        }

        if(fromUrl && !StringUtils.isEmpty(fileName)){
            try {
                fileName = URLDecoder.decode(fileName, "utf-8");
            }catch ( Exception e){
                e.printStackTrace();
            }

        }

        fileName = toFileName(fileName);

        if (StringUtils.isEmpty(fileName)){
            fileName = UUID.randomUUID().toString();
        }

        return FilePathType.LoadedFilesTempPaths + fileName;
    }

    private static String toFileName(String name){
        if(StringUtils.isEmpty(name)){
            return name;
        }
        String baseName = new File(name).getName();
        if(".".equals(baseName) || "..".equals(baseName)){
            return "";
        }
        return baseName;
    }

    public String getLoadedTempDirPath() {

        return FilePathType.LoadedFilesTempPaths;
    }

    public String getDirPath(){
        if(isInLoadedFiles){
            return  getLoadedFilePath();
        }else{
            return  saveDirPath;
        }
    }

    private String getLoadedFilePath(){
        // With no loadedDirId the base path is returned unchanged; otherwise, for example, login
        // id u1 and dir id d9 give inLoadedFilesPath/u1/d9/, or inLoadedFilesPath/d9/ when no
        // login id is available.
        if(StringUtils.isEmpty(loadedDirId)){
            return  inLoadedFilesPath;
        }
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if(getBusinessKitService != null){
            String loginId = getBusinessKitService.getLoginId();
            if(!TextUtils.isEmpty(loginId)){
                return  inLoadedFilesPath + File.separator + loginId + File.separator + loadedDirId + File.separator ;
            }
        }

        return  inLoadedFilesPath + File.separator + loadedDirId + File.separator;
    }

    /**
     * A null url gives "", a missing parameter gives null and a repeated one gives its first
     * value; values are not decoded here. Without a '?', indexOf returns -1, so the whole url is
     * parsed as the query.
     */
    public static String getRequestParameterForUrl(String url, String name){
        if(url == null){
            return "";
        }
        Map<String, List<String>> parameters =
                parseRequestQuerys(url.substring(url.indexOf("?")+1));
        return parameters.get(name) == null ? null : parameters.get(name).get(0);
    }

    public static Map<String, List<String>> parseRequestQuerys(String query) {
        Map<String, List<String>> params = new HashMap<>();

        try {
            for (String param : query.split("&")) {
                // Limit 2 keeps any '=' inside the value, so "t=a=b" maps t to "a=b"; a part with
                // no '=' is skipped, while "x=" stores an empty value.
                String[] keyValue = param.split("=", 2);

                if (keyValue == null || keyValue.length != 2) {
                    continue;
                }

                // Repeated keys add their values to the same list in URL order.
                List<String> values = params.get(keyValue[0]);
                if (values == null) {
                    values = new ArrayList<>();
                }

                values.add(keyValue[1]);

                params.put(keyValue[0], values);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return params;
    }
}
