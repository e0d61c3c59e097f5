package com.galleza.soulmatch;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer of the log report (/api/log/report) that hands the server an uploaded log's address.
 */
public class LogReportResult extends BaseModel {
}
