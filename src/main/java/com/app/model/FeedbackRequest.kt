package com.app.model

/**
 * A user's feedback text, sent to the API.
 */
class FeedbackRequest {
    /**
     * appSource and channelName name the sending app; FeedbackActivity sets all three fields.
     */
    var appSource: String? = null
    var channelName: String? = null
    var content: String? = null
}
