package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * LiveData for one-off results of a view model: send sets the value on the main thread, post from
 * any thread.
 */
class EventLiveData<T> : MutableLiveData<T>() {
    fun send(value: T?) {
        setValue(value)
    }

    fun post(value: T?) {
        postValue(value)
    }
}
