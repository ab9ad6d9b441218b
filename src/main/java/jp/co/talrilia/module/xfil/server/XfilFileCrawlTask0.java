/*
 * Walks each path in targetPathList with Files.walkFileTree, following symbolic links, and routes
 * the directory and file callbacks through the fileVisitor field into overridable methods.
 * Directories that match an exclusion pattern, or are named $RECYCLE.BIN in any case, are skipped
 * whole; excluded files are passed over; every other file becomes a URI entity and goes to
 * visitFile_L2, which subclasses override. Exceptions inside these callbacks are logged and the
 * walk continues. exclusionPathList may be null or empty; targetPathList may not.
 */
package jp.co.talrilia.module.xfil.server;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.task.TskAbstractCallable2;

public class XfilFileCrawlTask0 extends TskAbstractCallable2{


	public Future future;

	public List<String> targetPathList;
	public List<String> exclusionPathList;


	@Override
    public Object taskProcess() throws Exception {


		try {
			// A null targetPathList throws NullPointerException here, before any walk starts.
			for(String str : targetPathList){

			    Path startPath = Paths.get(str);

			    walkFileTree(startPath);
			}

		} catch (Exception ex) {
		    throw ex;
		}


		getLogger().info(null);

		// Cleared only after every path was walked; when an exception propagates, future is left
		// as it was.
		future=null;

        return null;
    }


    protected void walkFileTree(Path startPath) throws Exception {

    	getLogger().info("startPath="+startPath);

        // A missing start path is logged and skipped, so the remaining target paths are still
        // walked.
        if(!Files.exists(startPath)){
    		getLogger().info(BsWords.getInstance().$_does_not_exists("Path '"+startPath.toString()+"'"));
    		return ;
    	}

        // allOf includes FOLLOW_LINKS, so walkFileTree detects link cycles and reports them to
        // visitFileFailed as a FileSystemLoopException.
        Set<FileVisitOption> options = EnumSet.allOf(FileVisitOption.class); // follow symbolic links


        // Integer.MAX_VALUE as the depth means the walk has no depth limit.
        Files.walkFileTree(startPath, options, Integer.MAX_VALUE, fileVisitor);
    }




    protected FileVisitResult preVisitDirectory(Path file, BasicFileAttributes attr) throws Exception {
        getLogger().info("preVisitDirectory:path="+file);

    	if(isExclusionPath(file, attr)){
    		return FileVisitResult.SKIP_SUBTREE;
    	}

    	if(file.toFile().getName().equalsIgnoreCase("$RECYCLE.BIN")){
        	return FileVisitResult.SKIP_SUBTREE;
    	}


    	FileVisitResult fileVisitResult=FileVisitResult.CONTINUE;

		return fileVisitResult;
    }


    protected FileVisitResult visitFile(Path file,BasicFileAttributes attr) throws Exception {

    	FileVisitResult fileVisitResult=FileVisitResult.CONTINUE;

    	// An excluded file returns CONTINUE rather than SKIP_SUBTREE, so its siblings are still
    	// visited.
    	if(isExclusionPath(file, attr)){
    		return fileVisitResult;
    	}

    	XfilUriEntity entity = XfilUtil.toUriEntity(file,true);

    	visitFile_L2(entity, file,attr);

		return fileVisitResult;
    }

    protected void visitFile_L2(XfilUriEntity entity, Path file,BasicFileAttributes attr) throws Exception {

    }

    protected boolean isExclusionPath(Path file, BasicFileAttributes attr) throws Exception {

		boolean bool = false;

		// The loop does not stop at the first match: every matching pattern is logged, and the
		// result is true if any pattern matched. For example, two matching patterns give two debug
		// lines and true.
		if(!BsCollectionUtil.isEmpty(exclusionPathList)){
			for(String s: exclusionPathList){
				if(XfilUtil.isTarget(file.toString(), s,true)){
					getLogger().debug("exclusion:"+s);
					bool = true;
				}
			}
		}

    	return bool ;
    }



    /**
     * postVisitDirectory is inherited from SimpleFileVisitor, which rethrows a directory iteration
     * IOException; that ends the walk and propagates out of taskProcess.
     */
    protected FileVisitor<Path> fileVisitor = new SimpleFileVisitor<Path>() {


        @Override
        public FileVisitResult preVisitDirectory(Path file, BasicFileAttributes attr) throws IOException {

            FileVisitResult fileVisitResult = FileVisitResult.CONTINUE;

            try {
            	fileVisitResult = XfilFileCrawlTask0.this.preVisitDirectory(file, attr);

            } catch (Exception ex) {
			    // On an exception the CONTINUE default is returned, so the walk still enters a
			    // directory whose exclusion check failed.
			    getLogger().error(ex);

            }

            return fileVisitResult;
        }


    	@Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attr) throws IOException {

    		FileVisitResult fileVisitResult = FileVisitResult.CONTINUE;

            try {
            	fileVisitResult = XfilFileCrawlTask0.this.visitFile(file,attr);

            } catch (Exception ex) {
			    getLogger().error(ex);

            }

            return fileVisitResult;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException e) throws IOException {

            FileVisitResult fileVisitResult = FileVisitResult.CONTINUE;

            // Unreadable entries and link cycles are logged as warnings, and the walk moves on.
            getLogger().warning("visitFileFailed:path="+file);

            return fileVisitResult;
        }



    };



}
