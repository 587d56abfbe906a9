package com.norrebex.util.agentWebView;

import android.content.Intent;

import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

/**
 * Implemented by the activity that hosts an AgentWebUtil: it hands out a request code when the
 * page asks for a file, and routes the activity result back to that view (see
 * FileChooserAgentWrapper).
 */
public interface IFileChooserAgentListener {

	boolean onFileChooseAgentActivityResult(int requestCode, int resultCode, Intent data);

	int onStartChooseFile(AgentWebUtil view);

	boolean onFinishChooseFile(int requestCode, AgentWebUtil view);
}
