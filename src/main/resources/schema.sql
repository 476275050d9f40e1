CREATE TABLE IF NOT EXISTS tenant (
	id BIGINT PRIMARY KEY,
	name VARCHAR NOT NULL,
	notifications_enabled BOOLEAN NOT NULL DEFAULT TRUE,
	notifications_list VARCHAR
);

CREATE TABLE IF NOT EXISTS profile (
	id BIGINT PRIMARY KEY,
	tenant_id BIGINT NOT NULL REFERENCES tenant (id),
	name VARCHAR NOT NULL
);

CREATE TABLE IF NOT EXISTS mail_account_settings (
	tenant_id BIGINT NOT NULL,
	profile_id BIGINT NOT NULL REFERENCES profile (id),
	mail_account_type VARCHAR(8) NOT NULL,
	user_name VARCHAR NOT NULL,
	enabled BOOLEAN NOT NULL DEFAULT TRUE,
	modified_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
	PRIMARY KEY (profile_id, mail_account_type)
);

CREATE TABLE IF NOT EXISTS notification_sent (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tenant_id BIGINT NOT NULL,
	profile_id BIGINT NOT NULL,
	mail_account_type VARCHAR(8) NOT NULL,
	sent_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
	to_addresses VARCHAR,
	subject VARCHAR
);
