package com.meiqia.core.bean;

/** Stand-in for the Meiqia chat SDK (no registry serves it): the service agent of a chat. */
public class MQAgent {
}
