/*
 * Submits a tile export job, or a size estimate when the flag is set, to a map service and returns
 * the job id. Both constructors reject invalid parameters by throwing before any request is made.
 * execute delegates to b, which posts the request parameters to submitJob under the chosen
 * endpoint and reads the JSON reply.
 */
package com.esri.core.internal.tasks.g;

import com.esri.core.internal.io.handler.h;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.d_2;
import com.esri.core.internal.util.d;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.tilecache.ExportTileCacheParameters;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

public class a_2 extends d_2 {

	private static final long serialVersionUID = 1L;
	private boolean a;


	@Override
	public Object execute() throws Exception {
		return b();
	}

	public a_2(ExportTileCacheParameters actionInput, String serviceURL,
			UserCredentials userCredentials, TaskListener<String> listener) {
		super(actionInput, serviceURL, userCredentials, listener);
		if (!actionInput.validate()) { throw new EsriServiceException(
				"At least one parameter is missing or incorrect. Note that the area of interest should be an envelope or polygon"); }
	}

	public a_2(ExportTileCacheParameters actionInput, String serviceURL,
			UserCredentials userCredentials) {
		super(actionInput, serviceURL, userCredentials);
		if (!actionInput.validate()) { throw new EsriServiceException(
				"At least one parameter is missing or incorrect. Note that the area of interest should be an envelope or polygon"); }
	}
	
	/**
	 * The flag picks the estimate endpoint and must be set before execute to take effect.
	 */
	public boolean a() {
		return a;
	}
	
	public void a(boolean estimateValue) {
		a = estimateValue;
	}

	public String b() throws Exception {
		String endPoint=null;
	
		
		
		endPoint=a?"/estimateExportTilesSize":"/exportTiles";
	
		JsonParser parser = h.a(getServiceURL()
				+endPoint +"/submitJob",
				actionInput.generateRequestParams(), false, getServiceCredentials());
		JsonNode root = d.a().readTree(parser);
		JsonNode inode = root.findValue("jobId");
		// When the reply has no jobId the result is "", and only a listener learns the cause.
		String jobId = inode != null ? inode.getTextValue() : "";
		if (inode == null) {
			TaskListener<String> listener = getListener();
			if (listener != null) {
				JsonParser errorparser = root.traverse();
				// Moves the fresh parser onto the first token of the reply before fromJson reads
				// the error.
				errorparser.nextToken();
				EsriServiceException exception = EsriServiceException
						.fromJson(errorparser);
				errorparser.close();
				listener.onError(exception);
				// The code -1 with a null result tells the listener that the submission ended
				// without a job.
				listener.onCompletion((short) -1, null);
			}
		}
		parser.close();
		return jobId;
	}
}
