package callback

import app.callback.annotation.RequestCallbackA
import app.callback.annotation.RequestCallbackB
import app.callback.annotation.RequestCallbackC
import app.callback.annotation.RequestCallbackD
import app.callback.annotation.RequestCallbackE
import app.callback.annotation.RequestCallbackF

/**
 * Lifecycle annotations: ProxyFragment looks a step up under its On* name and LoginCore marks its
 * handler with the *Request name, so both names of one step are the same annotation.
 */
typealias OnCreateCallback = RequestCallbackA
typealias OnStartCallback = RequestCallbackB
typealias OnResumeCallback = RequestCallbackC
typealias ResumeRequestCallback = RequestCallbackC
typealias OnPauseCallback = RequestCallbackD
typealias PauseRequestCallback = RequestCallbackD
typealias OnStopCallback = RequestCallbackE
typealias StopRequestCallback = RequestCallbackE
typealias OnDestroyCallback = RequestCallbackF
typealias DestroyRequestCallback = RequestCallbackF
