package com.talletra.sdk.common.extension

interface ScoreBusinessMiddleware {
    /**
     * Shows the channel's store review.
     */
    fun score()
}
