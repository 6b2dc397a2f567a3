package unnamed

typealias ComponentActivityBase = androidx.activity.ComponentActivity
