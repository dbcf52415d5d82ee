package com.ibm.iwt.crawler.common;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LinkManager
{
	public static final String PATH_RELATIVE = "../";

/**
 * Converts a container path to a path relative to the folder of the given source path.
 * 
 * @param iSourcePath Path of the file the link starts from; its last segment is dropped
 * @param iContainerPath Path to link to
 * @return A relative path
 */
public static String toRelative(String iSourcePath, String iContainerPath)
{
	// remove the file name from the end of the iSourcePath
	IPath sourcePath = new Path(iSourcePath);
	// A root or empty path has no last segment, so nothing is dropped and the whole path counts as
	// the folder.
	if (sourcePath.lastSegment() != null)
	{
		sourcePath = sourcePath.removeLastSegments(1);
	}

	// remove all segments from sourcePath which match
	// the beginning of containerPath
	IPath containerPath = new Path(iContainerPath);
	// Only whole leading segments are shared; e.g. source folder a/b and container a/c/d share one
	// segment, leaving b and c/d.
	int matchingSegments = sourcePath.matchingFirstSegments(containerPath);
	IPath finalSourcePath = sourcePath.removeFirstSegments(matchingSegments);
	IPath finalContainerPath = containerPath.removeFirstSegments(matchingSegments);

	// Traverse the final source path to determine how 
	// many directory levels we need to 'walk' up
	int cnt = finalSourcePath.segmentCount();
	String path = "";
	// One "../" per leftover source segment, so the example above yields "../c/d".
	for (int i = 0; i < cnt; i++) {
		path = path + PATH_RELATIVE;
	}
	
	// append remaining part of container path to the relative portion
	String containerPathString = finalContainerPath.toString();
	
	// Leading "/" is not necessary
	if (finalContainerPath.isAbsolute())
	{
		// get rid of first /
		containerPathString = containerPathString.substring(1);
	}
	
  	// When both paths are equal the result is the empty string.
  	path = path + containerPathString;

	return path;
}

}
