/*
 * Loads a native library by name, falling back to other sources when System.loadLibrary fails. It
 * first searches the app's data directory for a copy with a version-tagged name and loads it,
 * deleting that copy if loading throws. Otherwise it extracts the matching entry from the APK into
 * a private "lib" directory under the version-tagged name, loads it, and deletes every other file
 * there. LoadLibrary is the only entry point; the private helpers are called from it in that
 * order.
 */
package ru.pelraro.voip2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibLoader2
{
    protected static boolean LoadLibrary(String f_LibName, Context f_Context) {
        // If the package lookup fails, app_ver stays 0, so the tagged name becomes
        // lib<name>_0_.so.
        int app_ver = 0;
        try {
            app_ver = f_Context.getPackageManager().getPackageInfo(f_Context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e){
        }
        
        boolean r = false;
        try{
            // This is the standard search path. Any Throwable, including UnsatisfiedLinkError, is
            // swallowed so that the fallbacks can run.
            java.lang.System.loadLibrary(f_LibName);
            r = true;
        } catch (Throwable e){
        }
        if (!r){
            //
            // Указанный при компиляции дефолтный путь не сработал. Расширяем поиск на данные приложения и APK.
            //
            try{
                String   LibFileNameShort = "lib"+f_LibName+".so";
                // Example: for name "voip" and versionCode 12, the short name is libvoip.so and
                // the long name is libvoip_12_.so.
                String   LibFileNameLong  = "lib"+f_LibName+"_"+String.valueOf(app_ver)+"_.so";

                //
                // Пытаемся поискать библиотеку у себя во внутренних данных. Если удалось - загружаем.
                // Нет - пробуем достать из Apk и загрузить, если это удалось.
                //
                String LibFilePath = findInAppStorage(LibFileNameLong, f_Context);
                if (LibFilePath != null){
                    try{
                        java.lang.System.load(LibFilePath);
                        r = true;
                    } catch (Throwable e){
                        try{
                            // A broken copy is removed so that, if it sits in the lib directory,
                            // the extraction below rewrites it instead of skipping an existing
                            // file.
                            new File(LibFilePath).delete();
                        } catch (Throwable e1){
                        }
                        r = false;
                    }
                }
                
                if (!r){
                    // DeleteExisting is false, so an existing file with the tagged name is loaded
                    // as is, without being copied again.
                    LibFilePath = findInApkAndCopyToAppStorage(LibFileNameShort, LibFileNameLong, f_Context, false);
                    if (LibFilePath != null){
                        // The helper returns the directory, so the file name is appended here. If
                        // this load throws, the outer handler catches it and r stays false.
                        java.lang.System.load(LibFilePath+"/"+LibFileNameLong);
                        // This runs only after a successful load. It removes leftovers such as
                        // copies tagged with other version codes.
                        deleteFilesButOne(new File(LibFilePath), LibFileNameLong);
                        r = true;
                    }
                }
            } catch (Throwable e){
            }
        }
        // The result is true only when one of the load attempts completed without throwing.
        return r;
    }
    
    /**
     * Walks each top-level entry of dataDir depth-first, in the order File.list returns them, and
     * stops at the first match.
     */
    private static String findInAppStorage(String Name, Context f_Context){
        ApplicationInfo app = f_Context.getApplicationInfo();
        String Root = app.dataDir;
        
        String[] files = new File(Root).list();
        String res=null;
        for (int i = 0; i < files.length; i++){
            String CurFilePath = Root+"/"+files[i];
            res = findInStorage(CurFilePath, Name);
            if (res!=null) break;
        }
        
        return res;
    }
    
    /**
     * Recurses into directories. A plain file matches when its full path contains Name anywhere,
     * not only as its final component.
     */
    private static String findInStorage(String AbsPath, String Name){
        String res=null;
        File OurFile = new File(AbsPath);
        if (OurFile.isDirectory()){
            String[] files = OurFile.list();
            for (int i = 0; i < files.length; i++){
                String CurFilePath = AbsPath+"/"+files[i];
                res = findInStorage(CurFilePath, Name);
                if (res!=null) break;
            }
        } else {
            if (AbsPath.contains(Name))
                res = AbsPath;
        }
        
        return res;
    }
    
    /*return - null, если не получилось
      return - Путь к каталогу с библиотекой, если всё ок*/
    private static String findInApkAndCopyToAppStorage(String Name, String LongName, Context f_Context, boolean DeleteExisting){
        String res = null;
        ZipFile zf = null;
        File OurFile = null;
        try {
            String apkPath = f_Context.getPackageResourcePath();
            zf = new ZipFile(apkPath);
            Enumeration e = zf.entries();
            ZipEntry fileEntry = null;
            // take the last entry whose name matches
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String EntryName = entry.getName();
                
                // Entry names are matched by substring, so libvoip.so matches an entry such as
                // lib/armeabi-v7a/libvoip.so.
                if (EntryName.contains(Name)){
                    fileEntry = entry;
                }
            }
            if (fileEntry != null) {
                // load the data from the entry with an inputstream
                InputStream in = zf.getInputStream(fileEntry);
                
                Context appCtx = f_Context.getApplicationContext();
                int DirFlags = Context.MODE_PRIVATE;
                // getDir creates the directory if it does not exist yet.
                File LibDir = appCtx.getDir("lib", DirFlags);
                String path = LibDir.getAbsolutePath() + "/" + LongName;
                OurFile = new File(path);
                // The copy is skipped when a file with the tagged name is already present.
                if (!OurFile.exists() || DeleteExisting){
                    FileOutputStream fos = new FileOutputStream(OurFile);
                    OutputStream os = new BufferedOutputStream(fos);

                    int readBytes = 0;
                    byte[] readBytesArry = new byte[1024];
                    
                    // The entry is copied in chunks of 1024 bytes until read returns -1.
                    while ((readBytes = in.read(readBytesArry)) != -1) {
                        os.write(readBytesArry, 0, readBytes);
                    }
                    os.close();
                }
                
                in.close();
                // The directory path is returned even when no copy was made, because an existing
                // file was reused.
                res = LibDir.getAbsolutePath();
            }
        } catch (IOException t){
            // Не удалось распаковать - удаляем недописанный файл.
            if (OurFile != null && OurFile.exists()){
                OurFile.delete();
            }
        } finally {
            if (zf != null){
                try {
                    zf.close();
                } catch (IOException  ie){
                }
            }
        }
        
        return res;
    }
    
    /**
     * Deletes each entry whose name differs from goodfile, comparing names without regard to case.
     * It does nothing when the given path is not a directory.
     */
    private static void deleteFilesButOne(File directory, String goodfile) {
        if (directory.isDirectory()){
            String[] files = directory.list();
            for (int i = 0; i < files.length; i++){
                if (!goodfile.equalsIgnoreCase(files[i]))
                    new File(directory, files[i]).delete();
            }
        }
    }
}
