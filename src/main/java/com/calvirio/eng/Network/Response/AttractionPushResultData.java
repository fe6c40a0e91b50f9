package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

import java.io.Serializable;

/**
 * Attraction data from a push. It is Serializable so it can travel as an Intent extra; distance
 * stays a string.
 */
public class AttractionPushResultData extends ResultData implements Serializable
{
    @Exposed
    @JsonKey("contsTtl") public String contsTtl;
    @Exposed
    @JsonKey("vcontsId") public String vcontsId;
    @Exposed
    @JsonKey("imgUrl") public String imgUrl;
    @Exposed
    @JsonKey("overView") public String overView;
    @Exposed
    @JsonKey("distance") public String distance;
}
