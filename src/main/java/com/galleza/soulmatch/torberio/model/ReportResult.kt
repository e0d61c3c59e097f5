package com.galleza.soulmatch.torberio.model

/**
 * Answer of the share report; the caller only needs it to succeed, so it reads no field.
 */
class ReportResult
