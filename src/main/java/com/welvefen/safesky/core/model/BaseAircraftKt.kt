package com.welvefen.safesky.core.model

import unnamed.DateFormatter

//3秒未收到数据即视为过期
fun BaseAircraft.isDataOutdated() =
    DateFormatter.isOutdated(lastSeen, 3000L)
