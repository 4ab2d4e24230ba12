/*
 * Declares the operations a cloud storage client offers: setup with an Android Context,
 * credentials and configuration, then object listing, upload, download, copy, rename, delete,
 * metadata and access control, chunked uploads, CORS and face verification. Every method but init,
 * setCredentials, setCors and reset declares both CloudException and IOException; those three
 * declare only CloudException, and reset declares no checked exception.
 */
package com.iflytek.cssp;

import android.content.Context;

import com.iflytek.cssp.model.ContainerACL;
import com.iflytek.cssp.model.FaceVerificationRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import t.CloudException;

import u.CloudConfig;
import u.MultipartUpload;
import u.ObjectInfo;
import u.ObjectMetadata;
import u.ObjectStream;
import u.ObjectSummary;
import u.UploadResult;
import u.VerificationResult;

/**
 * Entry point to the cloud storage service.
 */
public interface CloudStorage {

	void init(Context ctx) throws CloudException;

    void setCredentials(String ak, String sk, String username) throws CloudException;

	boolean updateConfig(CloudConfig config) throws CloudException, IOException;

	boolean isReady() throws CloudException, IOException;

	boolean exists(String key) throws CloudException, IOException;

	List<ObjectSummary> listBuckets() throws CloudException, IOException;

	/**
	 * Returns a stream over part of an object, from a starting offset for a given length, where
	 * download returns the whole object under the key.
	 */
	ObjectStream openRange(String key, long offset, long length) throws CloudException, IOException;

	boolean updateAcl(ContainerACL.AccessControlList acl) throws CloudException, IOException;

	boolean copyObject(String sourceKey, String targetKey) throws CloudException, IOException;

	UploadResult uploadWithMeta(String key, InputStream stream, String contentType, ObjectMetadata metadata) throws CloudException, IOException;

	CloudConfig getConfig() throws CloudException, IOException;

	ObjectStream download(String key) throws CloudException, IOException;

	/**
	 * listObjects has five overloads, here and further down, that combine a prefix, a
	 * single-character delimiter, a result limit and a marker; listFrom instead takes its
	 * delimiter as a String.
	 */
	List<ObjectSummary> listObjects(String prefix, char delimiter) throws CloudException, IOException;

	List<ObjectSummary> listObjects(int limit, String marker, String prefix) throws CloudException, IOException;

	List<ObjectSummary> listObjects(int limit, String marker) throws CloudException, IOException;

	UploadResult uploadWithMeta(String key, InputStream stream, ObjectMetadata metadata) throws CloudException, IOException;

	UploadResult uploadFile(String key, String filePath) throws CloudException, IOException;

	List<ObjectSummary> listFrom(String marker, String delimiter) throws CloudException, IOException;

	ObjectInfo getObjectInfo(String key) throws CloudException, IOException;

	ContainerACL getAcl() throws CloudException, IOException;

	void reset();

	boolean saveConfig(CloudConfig config) throws CloudException, IOException;

	boolean deleteObject(final String key) throws CloudException, IOException;

	boolean updateMetadata(String key, ObjectMetadata metadata) throws CloudException, IOException;

	boolean rename(String oldKey, String newKey) throws CloudException, IOException;

	VerificationResult verifyFace(String key, FaceVerificationRequest req)  throws CloudException, IOException;  

	ObjectMetadata getMetadata(String key) throws CloudException, IOException;

	List<ObjectSummary> listObjects(String prefix) throws CloudException, IOException;

	/**
	 * Each chunk call names its upload id and chunk number and supplies that chunk's length and
	 * MD5, while initChunkUpload below takes the whole file's content type and MD5 and returns a
	 * MultipartUpload.
	 */
	UploadResult uploadChunk(String key, InputStream stream, long length, String md5, String uploadId, int chunkId) throws CloudException, IOException;

	MultipartUpload initChunkUpload(String key, String contentType, String fileMd5) throws CloudException, IOException;

	void setCors(String bucket, String objectURI, String methods)throws CloudException;

	List<ObjectSummary> listObjects(int limit) throws CloudException, IOException;

}
